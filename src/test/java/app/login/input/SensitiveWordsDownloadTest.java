/*
 * Checks that loadKeywords fetches the word list from a stub backend on first use and stores it
 * under mustfile/ in the files dir. A later filter then gets the list without another request.
 */
package app.login.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.cache.FileUtils;

import com.welvavia.crm.Steps;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SensitiveWordsDownloadTest {

    /** The word list comes from the server once, is kept under mustfile/, and then filters text. */
    @Test
    public void wordListDownloadsOnceAndFilters() throws Exception {
        Backend backend = Steps.backend();
        SensitiveWordFilter filter = new SensitiveWordFilter();
        List<Boolean> results = new ArrayList<>();
        filter.loadKeywords(results::add);
        // The first load reports asynchronously, so the test waits until the callback has added a
        // result.
        Steps.until(() -> !results.isEmpty());

        assertTrue(results.get(0));
        assertTrue(new File(FileUtils.getFilesDir(), "mustfile/sensi_words.txt").isFile());
        assertTrue(filter.containsSensitiveWord("a FORBIDDEN nickname"));
        assertFalse(filter.containsSensitiveWord("hello class"));

        // There is no wait here: the second load must report true at once. The backend must have
        // seen only one request for the word file.
        new SensitiveWordFilter().loadKeywords(results::add);
        assertEquals(2, results.size());
        assertTrue(results.get(1));
        assertEquals(1, backend.requests.stream()
                .filter(r -> r.endsWith("/sensi_words.txt")).count());
        filter.release();
        backend.stop();
    }
}
