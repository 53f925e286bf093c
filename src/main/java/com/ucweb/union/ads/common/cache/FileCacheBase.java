/*
 * Base for log file caches kept under the runtime's internal path. The "work" and "stash"
 * directories are passed to LogFileCache, along with a mode and a priority. Subclasses supply the
 * log key and the LogSender type that the cache feeds.
 */
package com.ucweb.union.ads.common.cache;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.log.LogSender;
import com.ucweb.union.storage.LogFileCache;

import java.io.File;

public abstract class FileCacheBase extends LogFileCache {

    final int mode;
    public final int priority;

    protected FileCacheBase(String prefix, int mode, int priority) {
        super(prefix, AdRuntime.dirPath(AdRuntime.getInternalPath(), "work"),
                AdRuntime.dirPath(AdRuntime.getInternalPath(), "stash"));
        this.mode = mode;
        this.priority = priority;
    }

    /**
     * Archives each given file and returns null in every case; a null array is skipped.
     */
    @Override
    protected final File chooseFile(File[] archives) {
        if (archives != null) for (File file : archives) archiveFile(file);
        return null;
    }

    public abstract String getLogKey();

    /** Get the type of request that this file cache relates to. */
    public abstract Class<? extends LogSender> getRequestType();
}
