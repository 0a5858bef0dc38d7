package com.norvabex.sspsdk.internal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Journal-based LRU disk cache with one value per entry. Each entry is the file "key.0" in the
 * directory; the journal records its lines DIRTY (edit started), CLEAN (committed, with length),
 * REMOVE and READ, so the cache is rebuilt from it when opened again.
 */
public final class DiskCache {
    private static final long MAX_SIZE = 50L * 1024 * 1024;

    public final File directory;
    public final int valueCount = 1;
    private final File journalFile;
    // Access-ordered, so the first entry is the least recently used.
    private final LinkedHashMap<String, DiskCacheEntry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);
    private long size;
    public Writer journalWriter;

    private DiskCache(File directory) {
        this.directory = directory;
        this.journalFile = new File(directory, "journal");
    }

    /**
     * Opens the cache in the directory (created when missing), replays its journal, drops edits
     * that never completed and rewrites the journal compactly.
     */
    public static DiskCache open(File directory) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskCache cache = new DiskCache(directory);
        if (cache.journalFile.exists()) {
            cache.readJournal();
        }
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        Set<String> pending = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(journalFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(" ");
                if (parts.length < 2) {
                    continue;
                }
                String op = parts[0];
                String key = parts[1];
                DiskCacheEntry entry = lruEntries.get(key);
                if ("REMOVE".equals(op)) {
                    lruEntries.remove(key);
                    pending.remove(key);
                } else if ("DIRTY".equals(op)) {
                    if (entry == null) {
                        entry = new DiskCacheEntry(this, key);
                        entry.dirty = true;
                        lruEntries.put(key, entry);
                    }
                    pending.add(key);
                } else if ("CLEAN".equals(op) && parts.length == 3 && parts[2].matches("\\d+")) {
                    if (entry == null) {
                        entry = new DiskCacheEntry(this, key);
                        lruEntries.put(key, entry);
                    }
                    entry.dirty = false;
                    entry.lengths[0] = Long.parseLong(parts[2]);
                    pending.remove(key);
                }
            }
        }
        // An edit without CLEAN or REMOVE was cut off: its temporary file is dropped, and so is the
        // entry when it never had a committed value.
        for (String key : pending) {
            DiskCacheEntry entry = lruEntries.get(key);
            entry.dirtyFile(0).delete();
            if (entry.dirty) {
                lruEntries.remove(key);
            }
        }
        for (DiskCacheEntry entry : new ArrayList<>(lruEntries.values())) {
            if (!entry.cleanFile(0).exists()) {
                lruEntries.remove(entry.key);
            } else {
                size += entry.lengths[0];
            }
        }
    }

    private void rebuildJournal() throws IOException {
        File tmp = new File(directory, "journal.tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8")) {
            for (DiskCacheEntry entry : lruEntries.values()) {
                writer.write("CLEAN " + entry.key + " " + entry.lengths[0] + "\n");
            }
        }
        if (!tmp.renameTo(journalFile)) {
            throw new IOException("cannot write " + journalFile);
        }
        journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), "UTF-8"));
    }

    public final void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /** Returns the editor of the entry, or null while another edit of it is in progress. */
    public final synchronized DiskCacheEditor edit(String key) throws IOException {
        checkNotClosed();
        DiskCacheEntry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new DiskCacheEntry(this, key);
            entry.dirty = true;
            lruEntries.put(key, entry);
        } else if (entry.editor != null) {
            return null;
        }
        DiskCacheEditor editor = new DiskCacheEditor(this, entry);
        entry.editor = editor;
        // The DIRTY line reaches the disk before any byte of the value.
        journalWriter.write("DIRTY " + key + "\n");
        journalWriter.flush();
        return editor;
    }

    /** Returns a snapshot of the committed value, or null when there is none. */
    public final synchronized DiskCacheSnapshot get(String key) throws IOException {
        checkNotClosed();
        DiskCacheEntry entry = lruEntries.get(key);
        if (entry == null || entry.dirty) {
            return null;
        }
        InputStream in;
        try {
            in = new FileInputStream(entry.cleanFile(0));
        } catch (FileNotFoundException e) {
            return null;
        }
        journalWriter.write("READ " + key + "\n");
        return new DiskCacheSnapshot(new InputStream[]{in});
    }

    /**
     * Publishes the written value on success; otherwise drops it, and the entry too when it has no
     * earlier committed value.
     */
    public static void completeEdit(DiskCache cache, DiskCacheEditor editor, boolean success) throws IOException {
        synchronized (cache) {
            DiskCacheEntry entry = editor.entry;
            if (entry.editor != editor) {
                throw new IllegalStateException("edit already completed");
            }
            entry.editor = null;
            File dirty = entry.dirtyFile(0);
            if (success && dirty.exists()) {
                File clean = entry.cleanFile(0);
                clean.delete();
                if (!dirty.renameTo(clean)) {
                    throw new IOException("cannot commit " + clean);
                }
                cache.size += clean.length() - entry.lengths[0];
                entry.lengths[0] = clean.length();
                entry.dirty = false;
            } else {
                dirty.delete();
            }
            if (entry.dirty) {
                cache.lruEntries.remove(entry.key);
                cache.journalWriter.write("REMOVE " + entry.key + "\n");
            } else {
                cache.journalWriter.write("CLEAN " + entry.key + " " + entry.lengths[0] + "\n");
            }
        }
    }

    /** Deletes the committed value; false when the entry is missing or being edited. */
    public final synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        DiskCacheEntry entry = lruEntries.get(key);
        if (entry == null || entry.editor != null) {
            return false;
        }
        entry.cleanFile(0).delete();
        size -= entry.lengths[0];
        lruEntries.remove(key);
        journalWriter.write("REMOVE " + key + "\n");
        return true;
    }

    /** Evicts least recently used entries until the cache fits MAX_SIZE. */
    public final synchronized void trimToSize() throws IOException {
        for (DiskCacheEntry entry : new ArrayList<>(lruEntries.values())) {
            if (size <= MAX_SIZE) {
                return;
            }
            remove(entry.key);
        }
    }
}
