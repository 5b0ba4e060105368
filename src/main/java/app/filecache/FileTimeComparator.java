/*
 * Orders File objects by last-modified time, oldest first, through the stateless shared INSTANCE
 * that cleanExpired sorts with.
 */
package app.filecache;

import java.io.File;
import java.util.Comparator;

public final class FileTimeComparator implements Comparator {
    public static final FileTimeComparator INSTANCE = new FileTimeComparator();

    @Override
    public final int compare(Object first, Object second) {
        File o1 = (File)first;
        File o2 = (File)second;
        String tag = CacheCleaner.TAG;
        long delta = o1.lastModified() - o2.lastModified();
        // The long difference is reduced to 1, 0 or -1 rather than cast to int, since a cast could
        // flip its sign for times more than about 24 days apart.
        return delta > 0 ? 1 : delta == 0 ? 0 : -1;
    }
}
