/*
 * Drives the in-app update flow under Robolectric: a newer version on the test backend brings up
 * the dialog, and the download is checked byte for byte. The install goes through the
 * unknown-sources permission screen before the installer intent is sent. Request codes 1001 and
 * 1002 tie the settings round trip to the final install request.
 */
package app.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.welvavia.crm.Steps;
import com.welvavia.crm.ui.activity.StartupActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.Backend;
import stubs.backend.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    /** FileProvider keeps its roots in a static cache, which would outlive this test's data dir. */
    @After
    public void forgetFileProviderRoots() {
        // Reads a private static field by reflection, so this cleanup breaks if the library
        // renames sCache.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * A newer version on the update host shows the dialog at startup; "update" downloads the APK
     * with progress, asks for the install permission, then hands the APK to the installer.
     */
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Backend backend = Steps.backend();
        Files files = new Files(backend);
        // Must be newer than the app's own version for the dialog to appear.
        backend.setVersion("1.3.0");
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Steps.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.versionText.getText().toString().contains("1.3.0"));

        dialog.updateButton.performClick();
        Steps.until(() -> !dialog.isShowing());
        // Progress at 100 once the dialog closes shows the download completed before the dialog
        // was dismissed.
        assertEquals(100, dialog.progressBar.getProgress());
        assertArrayEquals(files.apk, java.nio.file.Files.readAllBytes(new File(startup.installer.apkPath).toPath()));
        // Robolectric starts without install permission, so the first request opens the
        // unknown-sources settings.
        ShadowActivity.IntentForResult settings = shadowOf(startup).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(1001, settings.requestCode);

        shadowOf(startup.getPackageManager()).setCanRequestPackageInstalls(true);
        // Simulates returning from settings after the grant; the checker then goes on to start the
        // installer.
        startup.onActivityResult(1001, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult install = shadowOf(startup).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        // The APK is shared through FileProvider, so the URI authority must match the app's
        // provider.
        assertEquals("com.welvavia.crm.fileprovider", install.intent.getData().getAuthority());
        assertEquals(1002, install.requestCode);
        backend.stop();
    }
}
