/*
 * Drives the avatar page through picking a gallery picture, cropping it and uploading it, and
 * stops when the new avatar URL is both saved on the server account and held in the client
 * session. The package manager is told about a crop activity for the avatar file's content URI,
 * and the picked picture is a real JPEG in the cache dir. Activity results are fed back by hand
 * through ShadowActivity. The final step waits until the app has downloaded the uploaded file from
 * the stub backend and checks that the file is not empty.
 */
package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.cache.FileUtils;
import app.core.ServerConfig;

import com.welvavia.crm.Steps;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.Accounts;
import stubs.backend.Backend;

/**
 * Avatar (id 23): gallery, crop, upload to account/avatar, the new avatar shown. Pictures are
 * decoded for real, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarFragmentTest {
    /**
     * Fresh stub server per test, stopped after it.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void galleryPictureIsCroppedUploadedAndShown() throws Exception {
        Accounts.Account account = backend.accounts.add("13800000010", 86, null, "secret", "Ava");
        Steps.signIn(backend, account);
        // Without this read permission the gallery pick cannot be completed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo cropper = new ResolveInfo();
        cropper.activityInfo = new ActivityInfo();
        cropper.activityInfo.packageName = "com.example.gallery";
        cropper.activityInfo.name = "com.example.gallery.Crop";
        // The content URI of the avatar file under the app's file provider; the crop intent must
        // carry this URI so that it matches the registered resolver.
        Uri head = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.welvavia.crm.fileprovider",
                new File(FileUtils.getUserHeadPath()));
        // Registers a crop activity for exactly this action, data and type, so that when the app
        // queries for a cropper one is found and the crop step is started.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setDataAndType(head, "image/*"), cropper);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 800×800 bitmap written as a JPEG at quality 90 gives the app a real image file to
            // decode and crop.
            Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        AvatarFragment page = Steps.open(23, null);
        Activity screen = page.requireActivity();
        page.avatarView.performClick();
        page.pickerDialog.galleryButton.performClick();
        // The gallery button starts a GET_CONTENT activity for a result; the test answers it with
        // the file URI of the picture made above.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult cropping = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", cropping.intent.getAction());
        // A cropper that wrote the given file may hand back no intent.
        shadowOf(screen).receiveResult(cropping.intent, Activity.RESULT_OK, null);

        // Waits until the server account has a non-empty avatar and the session holds the same
        // URL, which shows the upload finished and the client took the result.
        Steps.until(() -> !account.avatar.isEmpty() && account.avatar.equals(ServerConfig.Holder.INSTANCE.session.avatar));
        // The avatar is a full URL on the stub backend; dropping the backend's base URL leaves the
        // path used as the key in the request log and the file map.
        String path = account.avatar.substring(backend.url().length());
        // The app then fetches the new avatar from that path in order to show it.
        Steps.until(() -> backend.requests.contains("GET " + path));
        assertTrue(backend.files.get(path).length > 0);
    }
}
