/*
 * Walks one signed-in account through every page reached from the Me tab in a single test. Each
 * step opens the next page from the intent that the previous screen started, then checks what the
 * page shows and what it sends to the test backend. A 2 MB file is planted first so the system
 * page's cache size and its clearing can be checked. Later steps grant storage permission and
 * plant a log file for the about page's hidden log copy. The next helper chains Steps.nextStarted
 * and Steps.open.
 */
package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cache.FileUtils;
import app.core.PrefsStore;
import app.ui.base.BaseActivity;

import com.welvavia.crm.R;
import com.welvavia.crm.Steps;
import com.welvavia.crm.ui.MainActivity;
import com.welvavia.crm.ui.activity.EditNameActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Accounts;
import stubs.backend.Backend;

/**
 * The pages under "Me": personal info (24), system settings (22) with health (4), parental
 * supervision (6) and a brand's guide (7), about (5) with its links, and feedback (34).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A tap, after the half second a debounced button waits between taps. */
    static void tap(View view) throws InterruptedException {
        // 510 ms clears the 500 ms wait with a little to spare, so each tap call adds about half a
        // second of real time.
        Thread.sleep(510);
        view.performClick();
    }

    static <T extends Fragment> T next(Activity from) throws Exception {
        // Waits until from starts an activity, then builds the FgtActivity that intent names and
        // returns its container fragment. The cast is unchecked, so a page of another type fails
        // with a ClassCastException where the result is assigned.
        return Steps.open(Steps.nextStarted(from));
    }

    static boolean eyeProtected(BaseActivity activity) {
        // True only when the eye-protection layer exists, is at least partly visible and has a
        // background; if any one of the three is missing, the screen counts as unprotected.
        return activity.eyeProtectLayer != null && activity.eyeProtectLayer.getAlpha() > 0
                && activity.eyeProtectLayer.getBackground() != null;
    }

    @Test
    public void personalSystemHealthAboutAndFeedbackPages() throws Exception {
        Accounts.Account me = backend.accounts.add("13800000080", 86, null, "secret", "Ned");
        // Privacy starts on, and the privacy switch must show that before the test turns it off.
        me.privacy = 1;
        Steps.signIn(backend, me);
        File cached = new File(FileUtils.getUploadedDir(), "old.log");
        cached.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // setLength makes a file of 2 * 1024 * 1024 bytes without writing any data; the system
            // page must report it as 2.0MB.
            file.setLength(2 * 1024 * 1024);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_me).performClick();
        // The fragment is read only after it has resumed, so its view is built by then.
        Steps.until(() -> main.mineFragment.isResumed());
        View mine = main.mineFragment.getView();

        tap(mine.findViewById(R.id.btn_my_info));
        PersonalInfoFragment info = next(main);
        assertEquals("Ned", info.nicknameView.getText().toString());
        tap(info.getView().findViewById(R.id.btn_username));
        // The name row must start EditNameActivity itself rather than another FgtActivity page.
        assertEquals(EditNameActivity.class.getName(), Steps.nextStarted(info.requireActivity()).getComponent().getClassName());

        tap(mine.findViewById(R.id.btn_sys_settings));
        SystemSettingsFragment system = next(main);
        // Showing the session's privacy sends it to the server, and the account is reloaded: both
        // are answered and shown before the change, so neither lands after it.
        Steps.until(() -> system.privacySwitch.isChecked() && "2.0MB".equals(system.cacheText.getText().toString())
                && backend.requests.contains("PUT /pollux/configs/org/client") && backend.inFlight.get() == 0);
        // The extra 200 ms and a final idle give any callback still queued on the main looper its
        // turn before the switch is flipped.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        system.privacySwitch.setChecked(false);
        // Unchecking the switch must reach the backend, which writes the new value back onto the
        // account object.
        Steps.until(() -> me.privacy == 0);
        system.cameraSwitch.setChecked(false);
        // The camera setting is stored locally: open_camera reads false right after the change,
        // with no waiting on the looper.
        assertFalse(PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getBoolean("open_camera", true));
        system.getView().findViewById(R.id.btn_clear_cache).performClick();
        Steps.until(() -> "0MB".equals(system.cacheText.getText().toString()));
        // Clearing the cache must delete the planted file, not just change the size shown.
        assertFalse(cached.exists());

        system.getView().findViewById(R.id.btn_health).performClick();
        HealthFragment health = next(system.requireActivity());
        ((CompoundButton) health.getView().findViewById(R.id.checkbox_protect_eye)).setChecked(true);
        assertTrue(eyeProtected((BaseActivity) health.requireActivity()));
        // Pausing and resuming the main activity checks that eye protection also reaches a screen
        // that was already open.
        controller.pause().resume();
        assertTrue(eyeProtected(main));
        tap(health.getView().findViewById(R.id.btn_parents_monitor));
        ParentMonitorFragment parents = next(health.requireActivity());
        // Each brand row opens its own guide page, and the title of the page opened must contain
        // that brand's name string.
        parents.getView().findViewById(R.id.v_xiaomi).performClick();
        BrandMonitorFragment brand = next(parents.requireActivity());
        assertTrue(((TextView) brand.getView().findViewById(R.id.common_title)).getText().toString()
                .contains(brand.getString(R.string.brand_xiaomi)));
        // The guide image is loaded from the backend's upgrade path, so the test waits for the
        // request.
        Steps.until(() -> backend.requests.contains("GET /upgrade/Lessons/Android/Common/images/img_monitor_xiaomi.webp"));

        tap(mine.findViewById(R.id.btn_about_us));
        AboutFragment about = next(main);
        View aboutView = about.getView();
        aboutView.findViewById(R.id.v_user_agreement).performClick();
        WebViewFragment agreement = next(about.requireActivity());
        // The agreement page loads a fixed external URL, not one on the backend.
        assertEquals("https://www.company.example/agreement/terms-of-service.html",
                shadowOf((WebView) agreement.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
        tap(aboutView.findViewById(R.id.v_contact_us));
        // Contact us must start fragment id 9; only the id is checked, and that page is never
        // opened.
        assertEquals(9, Steps.nextStarted(about.requireActivity()).getIntExtra("fragment_id", 0));
        tap(aboutView.findViewById(R.id.v_quality_certificate));
        // The certificate page is opened so that it fetches its image from the backend, which the
        // next line waits for.
        Steps.open(Steps.nextStarted(about.requireActivity()));
        Steps.until(() -> backend.requests.contains("GET /upgrade/Vendor/Android/Common/images/business_license.jpg"));
        // Storage write permission is granted and a log file is planted under the log root before
        // the backdoor taps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(FileUtils.getLogRootDir(), "app").mkdirs();
        new File(FileUtils.getLogRootDir(), "app/today.log").createNewFile();
        // Seven taps on the backdoor icon must copy app/today.log from the log root into the
        // download logs directory, which the wait below checks.
        for (int i = 0; i < 7; i++) {
            about.backdoorIcon.performClick();
        }
        Steps.until(() -> new File(FileUtils.getDownloadPiLogsDir(), "app/today.log").exists());

        tap(mine.findViewById(R.id.btn_feedback));
        FeedbackFragment feedback = next(main);
        feedback.typeGroup.check(R.id.rb_feature);
        feedback.descInput.setText("short");
        assertFalse(feedback.commitButton.isEnabled());
        // The counter shows typed characters out of 400: short has 5 characters, giving 5/400, and
        // commit stays disabled for it.
        assertEquals("5/400", feedback.textCounter.getText().toString());
        feedback.descInput.setText("The sound drops");
        // With the feature type already checked, the 15-character text enables commit.
        assertTrue(feedback.commitButton.isEnabled());
        feedback.logSwitch.setChecked(true);
        feedback.commitButton.performClick();
        // The page finishes itself once the feedback is sent, which marks the end of the submit.
        Steps.until(() -> feedback.requireActivity().isFinishing());
        Map<String, byte[]> sent = backend.courses.feedbacks.get(0);
        // The form parts arrive as raw bytes; the feature type must be sent as subType 3.
        assertEquals("3", new String(sent.get("subType")));
        assertEquals("The sound drops", new String(sent.get("content")));
        // Turning on the log switch before commit must send notifyRtc as true.
        assertEquals("true", new String(sent.get("notifyRtc")));
        // The metric with subType 511 is awaited on its own, since it may arrive after the page
        // has finished, and it must carry a data object.
        Steps.until(() -> backend.metrics.stream().anyMatch(m -> m.optInt("subType") == 511));
        JSONObject metric = backend.metrics.stream().filter(m -> m.optInt("subType") == 511).findFirst().get();
        assertNotNull(metric.optJSONObject("data"));
    }
}
