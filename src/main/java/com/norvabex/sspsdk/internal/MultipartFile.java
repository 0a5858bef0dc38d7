package com.norvabex.sspsdk.internal;

import java.io.File;

/**
 * A file part of a multipart upload: the file and the name written in its Content-Disposition.
 */
public final class MultipartFile {
    public final File file;
    public final String fileName;

    public MultipartFile(File file, String fileName) {
        this.file = file;
        this.fileName = fileName;
    }
}
