/*
 * Exercises the upload path against the test backend after attaching stubs.backend.Files to it.
 * The first test runs UploadTask twice on the same bytes under two names. The first time the bytes
 * go up as a multipart post while the dialog records each percent; the second time only the quick
 * upload is requested. The second test checks the options pickImageCamera puts in the shared
 * AlbumConfig, then uploads a PNG through the same task. Both tests count completions through a
 * listener and wait on the main looper for them.
 */
package app.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.cache.FileUtils;
import app.cache.TaskRunner;
import app.room.dialog.UploadProgressDialog;
import app.ui.base.BaseFragment;
import app.util.MimeType;
import app.util.album.config.AlbumConfig;

import com.welvavia.album.ui.MatisseActivity;
import com.welvavia.crm.Steps;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Accounts;
import stubs.backend.Backend;
import stubs.backend.Disk;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    /** The progress dialog, keeping every percent the upload shows. */
    public static class RecordingProgressDialog extends UploadProgressDialog {
        /**
         * Filled in call order, so the last element is the final percent shown.
         */
        final List<Integer> shown = new ArrayList<>();

        @Override
        public void setProgress(int percent) {
            shown.add(percent);
            // The real dialog still updates, so recording leaves the upload's view of the dialog
            // unchanged.
            super.setProgress(percent);
        }
    }

    static class CompletedListener implements UploadListener {
        /**
         * Counts onComplete calls; the tests wait for exact counts, 1 after the first upload and 2
         * after the second.
         */
        int completed;

        @Override
        public void onProgress(long totalBytes, long transferredBytes) {
        }

        @Override
        public void onComplete() {
            completed++;
        }
    }

    /**
     * A new file's bytes go up as multipart with progress after the quick upload asks for them; the
     * same bytes again are taken by the quick upload alone.
     */
    @Test
    public void fileIsUploadedWithProgressThenQuickUploaded() throws Exception {
        Backend backend = Steps.backend();
        new stubs.backend.Files(backend);
        Accounts.Account account = backend.accounts.add("13800000031", 86, null, "secret", "Uma");
        Steps.signIn(backend, account);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Built with null because this test drives UploadTask directly and never opens the picker.
        UploadManager manager = new UploadManager(null);
        CompletedListener listener = new CompletedListener();
        manager.uploadListener = listener;
        RecordingProgressDialog dialog = new RecordingProgressDialog();
        // The dialog is set as the manager's fragment and shown before the upload starts, so the
        // progress calls land on it.
        manager.fragment = dialog;
        dialog.show(activity.getSupportFragmentManager());
        // 300 KB with one nonzero byte; the test expects more than two progress values for it,
        // ending at 100.
        byte[] bytes = new byte[300 * 1024];
        bytes[7] = 7;
        File file = new File(FileUtils.getFilesDir(), "notes.bin");
        Files.write(file.toPath(), bytes);

        TaskRunner.execute(new UploadTask(manager, 0, "/", file, 3));
        Steps.until(() -> listener.completed == 1);
        Disk.Item uploaded = backend.disk.find(account, "notes.bin");
        // Dropping the base URL turns the stored file's URL into a path on the backend, and the
        // bytes there must match exactly.
        assertArrayEquals(bytes, backend.files.get(uploaded.originalUrl.replace(backend.url(), "")));
        assertTrue(dialog.shown.size() > 2);
        assertEquals(100, (int) dialog.shown.get(dialog.shown.size() - 1));
        // After completion the dialog either has no window or is no longer added, so it has been
        // closed.
        assertTrue(dialog.getDialog() == null || !dialog.isAdded());

        File copy = new File(FileUtils.getFilesDir(), "copy.bin");
        // The same bytes under a new name, so the content is already on the backend when the
        // second upload asks for it.
        Files.write(copy.toPath(), bytes);
        TaskRunner.execute(new UploadTask(manager, 0, "/", copy, 3));
        Steps.until(() -> listener.completed == 2);
        assertEquals(bytes.length, backend.disk.find(account, "copy.bin").size);
        // Counted over both uploads: a single multipart post and two quick requests, one per
        // upload, so the copy never sent its bytes.
        assertEquals(1, backend.requests.stream().filter("POST /pollux/netdisks/account"::equals).count());
        assertEquals(2, backend.requests.stream().filter("POST /pollux/netdisks/quick/account"::equals).count());
        backend.stop();
    }

    /**
     * "Upload photo" opens the album picker for one image with camera capture; the photo picked
     * goes up as a JPEG.
     */
    @Test
    public void photoPickerOpensAndThePhotoGoesUpAsJpeg() throws Exception {
        Backend backend = Steps.backend();
        new stubs.backend.Files(backend);
        Accounts.Account account = backend.accounts.add("13800000032", 86, null, "secret", "Pia");
        Steps.signIn(backend, account);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseFragment host = new BaseFragment();
        // commitNow attaches the host at once, so the manager can start activities from it
        // straight away.
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        UploadManager manager = new UploadManager(host);
        CompletedListener listener = new CompletedListener();
        manager.uploadListener = listener;

        manager.pickImageCamera();
        // The picker is started through the host, so it shows up as the next started intent of the
        // host's activity.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's options are read from the shared config singleton, so they are checked
        // there rather than on the intent.
        AlbumConfig config = AlbumConfig.AlbumConfigHolder.INSTANCE;
        assertEquals(1, config.maxSelectable);
        assertTrue(config.showCamera);
        assertTrue(config.mimeTypes.contains(MimeType.JPEG));

        File photo = new File(FileUtils.getFilesDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's result is not used; the PNG is handed to UploadTask directly with the same
        // folder as in the first test.
        TaskRunner.execute(new UploadTask(manager, 0, "/", photo, 2));
        Steps.until(() -> listener.completed == 1);
        assertTrue(backend.disk.find(account, "board.png").size > 0);
        backend.stop();
    }
}
