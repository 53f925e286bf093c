/*
 * Size-bounded log cache: the current file is closed and archived once it passes getMaxSize, and
 * trimArchives then keeps only the 20 newest archives unless mode is -1024.
 */
package com.ucweb.union.ads.common.cache;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SizeLimitedCache extends FileCacheBase {

    private static final String TAG = SizeLimitedCache.class.getSimpleName();

    /**
     * Orders files by lastModified ascending, so the oldest come first.
     */
    static final class LastModifiedComparator implements Comparator {
        @SuppressWarnings("unchecked")
        @Override
        public final int compare(Object o1, Object o2) {
            final File file1 = (File) o1;
            final File file2 = (File) o2;
            return file1.lastModified() < file2.lastModified() ? -1 :
                    file1.lastModified() > file2.lastModified() ? 1 : 0;
        }
    }

    public SizeLimitedCache(String prefix, int mode, int priority) {
        super(prefix, mode, priority);
    }

    /**
     * The limit is strict: with the default 65536 bytes, a size of 65536 keeps writing, while
     * 65537 closes and archives the file before true is returned.
     */
    @Override
    protected final boolean shouldRotate(long size) {
        final boolean rotate = size > getMaxSize();

        if (rotate) {
            closeAndArchive();
        }
        return rotate;
    }

    public long getMaxSize() {
        return 64 * 1024;
    }

    @Override
    protected final void trimArchives() {
        switch (this.mode) {
            case -1024: {
                break;
            }
            default: { // clean cache history, keeping the 20 newest archives
                final List<File> archives = listArchives();
                if (archives != null && archives.size() > 20) {
                    Collections.sort(archives, new LastModifiedComparator());
                    // With 25 archives, n is 5 and indices 0 to 4, the five oldest, are deleted; a
                    // failed delete is ignored.
                    for (int n = archives.size() - 20, i = 0; i < n; i++) {
                        final File f = archives.get(i);

                        f.delete();
                    }
                }
            }
        }
    }
}
