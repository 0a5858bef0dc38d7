package com.norvabex.sspsdk.internal;

import java.io.File;

/**
 * 每个entry中的key都对应缓存目录下的 cleanFile/dirtyFile 文件。
 * dirty 文件以 .tmp 结尾。
 */
public final class DiskCacheEntry {

    public final String key;
    public final long[] lengths;
    public boolean dirty;
    public DiskCacheEditor editor;

    public final DiskCache cache;

    public DiskCacheEntry(DiskCache cache, String key) {
        this.cache = cache;
        this.key = key;
        lengths = new long[cache.valueCount];
    }

    /**
     * @param index 值的序号
     * @return 对应的文件路径
     */
    public final File cleanFile(int index) {
        return new File(cache.directory, key + "." + index);
    }

    /**
     * @param index 值的序号
     * @return 对应的临时文件路径
     */
    public final File dirtyFile(int index) {
        return new File(cache.directory, key + "." + index + ".tmp");
    }
}
