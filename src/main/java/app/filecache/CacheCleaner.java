/*
 * Prunes expired id-counter rows and keeps the app's cached files under a size limit. cleanExpired
 * first deletes t_cw_atomic_id rows older than a week, then measures the cache with calcCacheSize.
 * While the cache is at or over the limit, it empties the uploaded directory and then deletes
 * courseware and playback entries, oldest first. calcDirSize and clearDir each handle one
 * directory, filtered by a name suffix or unfiltered for an empty suffix. clearCache wipes every
 * cached directory at once.
 */
package app.filecache;

import android.text.TextUtils;

import app.cache.FileUtils;
import app.db.AtomicIdDao;
import app.net.cmd.AtomicTagInfo;
import app.mirodex.callback.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CacheCleaner {
    public static final String TAG;
    // 1200 MB
    private static final long FILES_CACHE_SIZE_LIMIT = 1258291200L;
    // one week, in seconds
    private static final long CACHE_EXPIRATION = 604800L;

    static {
        TAG = "h";
    }

    public static void cleanExpired() {
        // Holding the AtomicIdDao class lock stops two cleanups from reading and deleting the same
        // rows at once; the file trimming after this block runs outside the lock.
        synchronized(AtomicIdDao.class) {
            AtomicIdDao atomicIdDao = new AtomicIdDao();
            List<AtomicTagInfo> list = atomicIdDao.queryAll();
            Iterator iterator = list.iterator();

            boolean isExpired;
            while(iterator.hasNext()) {
                AtomicTagInfo info = (AtomicTagInfo)iterator.next();
                // A createTime of 0 is stamped with now and saved. Left at 0, the age below would
                // equal the whole clock in seconds, far past a week, and the row would be deleted
                // at once.
                if(info.createTime == 0L) {
                    info.createTime = Calendar.getInstance().getTimeInMillis();
                    atomicIdDao.update(info);
                }

                // Age is in whole seconds by integer division and must strictly exceed 604800. A
                // row 8 days old (691200 s) is deleted; one exactly 7 days old is kept.
                isExpired = (Calendar.getInstance().getTimeInMillis() - info.createTime) / 1000L > CACHE_EXPIRATION;
                if(isExpired) {
                    atomicIdDao.delete2(info.cwId, info.uid);
                }
            }
        }
        // Each check re-measures the disk, so a later step runs only if the earlier ones left the
        // cache at or over the limit.
        if (calcCacheSize() < FILES_CACHE_SIZE_LIMIT ) return;
        clearDir(FileUtils.getUploadedDir(), null);
        if (calcCacheSize() < FILES_CACHE_SIZE_LIMIT ) return;

        long cacheSize = calcCacheSize();
        // A negative total sends the whole cache to clearCache instead of the oldest-first trim.
        if(cacheSize >= 0L) {
            List<String> dirs = new ArrayList();
            dirs.add(FileUtils.getCoursewareDir());
            dirs.add(FileUtils.getPlaybackDir());
            ArrayList files = new ArrayList();
            Iterator dirIterator = dirs.iterator();

            File file;
            while(dirIterator.hasNext()) {
                String dir = (String)dirIterator.next();
                file = new File(dir);
                if(file.exists()) {
                    files.addAll(Arrays.asList(file.listFiles()));
                }
            }
            // oldest files are deleted first until the cache is under the limit
            Collections.sort(files, FileTimeComparator.INSTANCE);
            Iterator iterator = files.iterator();

            // Each pass deletes one entry and re-measures the whole cache. The method returns once
            // the size drops below the limit or the list runs out.
            while(true) {
                do {
                    if(!iterator.hasNext()) {
                        return;
                    }
                    file = (File)iterator.next();
                    FileUtils.delete(file);
                } while(calcCacheSize() >= FILES_CACHE_SIZE_LIMIT);
                return;
            }
        } else {
            CacheCleaner.clearCache();
        }
    }

    /**
     * Sums nine directory measurements; from the files directory only apk, pdf and png entries
     * count. An exception is logged and ends the sum early, and the partial total is returned.
     */
    public static long calcCacheSize() {
        long total = 0;
        try {
            total += calcDirSize(FileUtils.getFilesDir(), "apk");
            total += calcDirSize(FileUtils.getDownloadDir(), "apk");
            total += calcDirSize(FileUtils.getFilesDir(), "pdf");
            total += calcDirSize(FileUtils.getFilesDir(), "png");
            total += calcDirSize(FileUtils.getCoursewareDir(), null);
            total += calcDirSize(FileUtils.getDownloadPiLogsDir(), null);
            total += calcDirSize(FileUtils.getPlaybackDir(), null);
            total += calcDirSize(FileUtils.getUploadedDir(), null);
            total += calcDirSize(FileUtils.getCameraCacheDir(), null);
        } catch (Exception e) {
            AppLog.error(TAG, String.format("calcCache Failed! Error=%s", e.getMessage()));
        }
        return total;
    }

    /**
     * Sizes only the entries listed directly in dir, each through FileUtils.getSize. A null or
     * empty suffix takes every entry, and a missing or unlistable directory gives 0.
     */
    public static long calcDirSize(String dir, String suffix) {
        File[] files;
        long total = 0;
        if(TextUtils.isEmpty(suffix)) {
            files = new File(dir).listFiles();
        } else {
            files = new File(dir).listFiles(new SuffixFileFilter(suffix));
        }
        if (files == null) return 0;
        for (File file : files) {
            total += FileUtils.getSize(file);
        }
        return total;
    }

    /**
     * Ignores size and age. An exception at one step skips every directory after it.
     */
    public static void clearCache() {
        try {
            clearDir(FileUtils.getFilesDir(), "apk");
            clearDir(FileUtils.getDownloadDir(), "apk");
            clearDir(FileUtils.getFilesDir(), "pdf");
            clearDir(FileUtils.getFilesDir(), "png");
            FileUtils.clearDirectory(new File(FileUtils.getCoursewareDir()));
            FileUtils.clearDirectory(new File(FileUtils.getDownloadPiLogsDir()));
            clearDir(FileUtils.getPlaybackDir(), null);
            clearDir(FileUtils.getUploadedDir(), null);
            clearDir(FileUtils.getCameraCacheDir(), null);
        } catch (Exception e) {
            AppLog.error(TAG, String.format("clearCache Failed! Error=%s", e.getMessage()));
        }
    }

    /**
     * Deletes the entries listed directly in dir, or all of them for an empty suffix. The suffix
     * is a plain name ending, so apk matches both a.apk and myapk. File.delete leaves any
     * non-empty subdirectory in place.
     */
    public static void clearDir(String dir, String suffix) {
        File[] files;
        if(TextUtils.isEmpty(suffix)) {
            files = new File(dir).listFiles();
        } else {
            files = new File(dir).listFiles(new ExtensionFileFilter(suffix));
        }
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }
}
