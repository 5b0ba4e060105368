/*
 * Fills each cache directory with files of known size and checks the measured total, then reports
 * an exception through the crash handler and checks it goes to a crash log. It then clears the
 * cache and checks the log survives. Finally it ages one atomic id past a week and checks that
 * cleanExpired removes only that id.
 */
package app.filecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cache.FileUtils;
import app.db.AtomicIdDao;
import app.net.cmd.AtomicTagInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {

    /**
     * Creates missing parent directories first so a file can be written into a fresh cache folder;
     * the file holds size zero bytes.
     */
    static void write(String path, int size) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
    }

    /**
     * The cache's size counts courseware, playback, downloads and photos; clearing it empties
     * them but keeps the crash logs, and the week-old atomic ids expire.
     */
    @Test
    public void cacheIsMeasuredAndClearedWhileCrashLogsAreKept() throws Exception {
        write(FileUtils.getCoursewareDir() + "7/index.html", 1000);
        write(FileUtils.getPlaybackDir() + "p.mp4", 2000);
        write(FileUtils.getFilesDir() + "/doc.pdf", 3000);
        write(FileUtils.getDownloadDir() + "/app.apk", 4000);
        write(FileUtils.getCameraCacheDir() + "/photo.jpg", 500);
        // The expected total is the sum of the five writes: 1000 + 2000 + 3000 + 4000 + 500 =
        // 10500.
        assertEquals(10500, CacheCleaner.calcCacheSize());

        CrashHandler crashHandler = CrashHandler.Holder.INSTANCE;
        Throwable[] forwarded = new Throwable[1];
        // Swaps in a lambda that records whatever the handler forwards, so forwarding becomes
        // observable.
        crashHandler.uncaughtHandler = (thread, e) -> forwarded[0] = e;
        IllegalStateException error = new IllegalStateException("board draw failed");
        crashHandler.reportException(error);
        // A reported exception was handled by its caller, so the default handler never sees it.
        assertNull(forwarded[0]);
        File[] logs = new File(FileUtils.getCrashDir()).listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("crash-"));
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8)
                .contains("board draw failed"));

        CacheCleaner.clearCache();
        assertEquals(0, CacheCleaner.calcCacheSize());
        // The log file was listed before clearing, so it still being a file shows the crash
        // directory is outside the cleared set.
        assertTrue(logs[0].isFile());

        AtomicIdDao dao = new AtomicIdDao();
        dao.insert(new AtomicTagInfo("7", "u1", 0, 100, 1));
        dao.insert(new AtomicTagInfo("8", "u1", 0, 100, 1));
        AtomicTagInfo old = dao.query2("7", "u1");
        // Eight days back is 8 × 24 × 3600 × 1000 = 691,200,000 ms.
        old.createTime = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        dao.update(old);
        CacheCleaner.cleanExpired();
        assertNull(dao.query2("7", "u1"));
        // Record "8" kept its fresh createTime, so it must survive.
        assertEquals("8", dao.query2("8", "u1").cwId);
    }
}
