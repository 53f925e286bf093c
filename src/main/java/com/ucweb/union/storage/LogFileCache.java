package com.ucweb.union.storage;

import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.message.EventMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes log lines to a current file in the work folder and moves finished files to the stash
 * folder as archives, which are what gets uploaded. Files are named by the prefix, so caches can
 * share folders.
 *
 * <p>It is driven by messages on its own bus, while registered there: 1 opens the cache, 4 writes
 * the buffer, 8 writes it again after a failure. After each it unregisters and reports a BusEvent.
 */
public abstract class LogFileCache {
    /** Opened and idle: new lines go straight to the buffer. */
    public boolean stopped;
    /** Archive the current file after the next write. */
    public boolean closing;
    /** Lines waiting to be written. */
    public final List<String> buffer = new ArrayList<>();

    private final EventBus bus = EventBus.builder().build();
    private final String prefix;
    private final File workDir;
    private final File stashDir;
    private File current;

    protected LogFileCache(String prefix, String workDir, String stashDir) {
        // The "_" makes prefix "product" match "product_1" but not "products_1".
        this.prefix = prefix + "_";
        this.workDir = new File(workDir);
        this.stashDir = new File(stashDir);
    }

    public final EventBus getEventBus() {
        return bus;
    }

    /**
     * Messages for another cache, and unknown codes, return before unregistering: the cache stays
     * registered and posts nothing.
     */
    public final void onEventMainThread(EventMessage msg) {
        if (!msg.isFor(this)) {
            return;
        }
        int result;
        switch (msg.what) {
            case 1:
                // With no matching files the array is empty. A null choice makes the first write
                // start a new file.
                current = chooseFile(files(workDir).toArray(new File[0]));
                stopped = true;
                result = -100;
                break;
            case 4:
            case 8:
                result = write() ? -101 : -102;
                break;
            default:
                return;
        }
        // Every handled message ends registration, so each one gets exactly one BusEvent and the
        // next step needs registering again.
        bus.unregister(this);
        bus.post(new BusEvent(this, result));
    }

    private boolean write() {
        // The buffer is copied and cleared first, so lines added during the write wait for the
        // next one.
        List<String> parts = new ArrayList<>(buffer);
        buffer.clear();
        // On an IOException the unwritten parts go back to the front of the buffer, ahead of newer
        // lines. The write then reports failure and leaves closing set.
        try {
            if (current == null) {
                workDir.mkdirs();
                // The name is the prefix plus wall time plus nano time, so two files made in the
                // same millisecond still differ.
                current = new File(workDir, prefix + System.currentTimeMillis() + "_" + System.nanoTime());
            }
            // Opened for append, so a file chosen at open keeps its earlier lines.
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(current, true), StandardCharsets.UTF_8)) {
                for (String part : parts) {
                    writer.write(part);
                }
            }
        } catch (IOException e) {
            // kept for the retry
            buffer.addAll(0, parts);
            return false;
        }
        // The file is archived only when closing was asked and shouldRotate did not already move
        // it. closing is cleared after every successful write either way.
        if (!shouldRotate(current.length()) && closing) {
            closeAndArchive();
        }
        closing = false;
        // Runs only after a successful write.
        trimArchives();
        return true;
    }

    /**
     * Only plain files starting with the prefix are listed; a missing or unlistable folder gives
     * an empty list.
     */
    private List<File> files(File dir) {
        List<File> files = new ArrayList<>();
        File[] all = dir.listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isFile() && file.getName().startsWith(prefix)) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /** Picks the file to go on writing from the work folder's files; null starts a new one. */
    protected abstract File chooseFile(File[] files);

    /** Called after each write with the current file's size; true when it rotated the file. */
    protected boolean shouldRotate(long size) {
        return false;
    }

    /** Called after each write, once archives may have been added. */
    protected void trimArchives() {
    }

    public final void archiveFile(File file) {
        stashDir.mkdirs();
        // The name is kept, so archives still match the prefix in listArchives.
        file.renameTo(new File(stashDir, file.getName()));
    }

    public final void closeAndArchive() {
        // With no current file this does nothing; the next write starts a new one.
        if (current != null) {
            archiveFile(current);
            current = null;
        }
    }

    public final List<File> listArchives() {
        return files(stashDir);
    }
}
