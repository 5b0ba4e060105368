/*
 * Checks that SensitiveWordFilter matches the words from a file handed to its loader. Matching
 * ignores case, and a word counts only where it appears in full.
 */
package app.login.input;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.room.download.DownloadManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensitiveWordFilterTest {

    @Test
    public void downloadedWordsAreFoundInText() throws Exception {
        File words = File.createTempFile("sensi_words", ".txt");
        Files.write(words.toPath(), "Badword\nfoo\n".getBytes(StandardCharsets.UTF_8));
        SensitiveWordFilter filter = new SensitiveWordFilter();
        // The callback gets a main-looper handler, and idle() below runs what was queued there
        // before the checks.
        filter.loader.listener = new WordsLoadCallback(filter, null, new Handler(Looper.getMainLooper()));

        DownloadManager.sendMessage(filter.loader, 3, words.getAbsolutePath());
        shadowOf(Looper.getMainLooper()).idle();

        // The file lists "Badword", so a match on "BADWORD" shows case is ignored. "bad word" and
        // "fo", a prefix of "foo", must not match.
        assertTrue(filter.containsSensitiveWord("a BADWORD here"));
        assertFalse(filter.containsSensitiveWord("a bad word"));
        assertFalse(filter.containsSensitiveWord("fo"));
        filter.release();
    }
}
