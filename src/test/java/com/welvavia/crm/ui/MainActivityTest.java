/*
 * Each test starts a fresh Backend from Steps and signs in the account "Tab", then drives
 * MainActivity under Robolectric: switching its three tabs, feeding ReliableApi.on_message
 * numbered notices with JSON bodies while AppService runs, and restarting the screen after a crash
 * log is saved. shownCourses counts the courses on screen and setOnline fakes a network change for
 * the service. The backend's request log and in-flight counter tell a test when every outstanding
 * reload has been answered, so an assertion cannot be overtaken by an older response.
 */
package com.welvavia.crm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.cache.FileUtils;
import app.filecache.CrashHandler;

import com.welvavia.crm.R;
import com.welvavia.crm.Steps;
import com.welvavia.crm.service.AppService;
import com.welvavia.reliable.ReliableApi;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.backend.Accounts;
import stubs.backend.Backend;
import stubs.backend.Courses;

/** The main screen after sign-in: its tabs, live updates from the notifier, the crash log upload. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Backend backend;
    /**
     * The signed-in account; courses and disk entries added later are owned by it so that its
     * reloads return them.
     */
    Accounts.Account me;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
        me = backend.accounts.add("13800000020", 86, null, "secret", "Tab");
        Steps.signIn(backend, me);
    }

    /**
     * Sums the sizes of every group's list, so groups holding 1 and 2 courses give 3, and an empty
     * map gives 0.
     */
    int shownCourses(MainActivity main) {
        return main.courseFragment.coursesByGroup.values().stream().mapToInt(List::size).sum();
    }

    /**
     * Sets Robolectric's active network to a Wi-Fi entry whose availability and state follow the
     * flag, then hands the service's receiver the broadcast directly so it reads the new state at
     * once.
     */
    void setOnline(AppService service, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
                online, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        service.connectionReceiver.onReceive(service, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void tabsSwitchBetweenCoursesDiskAndMe() throws Exception {
        // setup() takes the activity through create, start and resume, so its fragments exist
        // before they are checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.until(() -> main.courseFragment.isVisible());
        // Index 0 is the course tab, the one shown first.
        assertEquals(0, main.currentIndex);

        main.findViewById(R.id.main_tab_disk).performClick();
        Steps.until(() -> main.diskFragment.isVisible());
        // Switching tabs hides the previous fragment rather than removing it, so the course
        // fragment still exists and reports hidden.
        assertTrue(main.courseFragment.isHidden());

        main.findViewById(R.id.main_tab_me).performClick();
        Steps.until(() -> main.mineFragment.isVisible());
        assertTrue(main.diskFragment.isHidden());
        assertEquals("Tab", main.mineFragment.userNameText.getText().toString());

        main.findViewById(R.id.main_tab_course).performClick();
        Steps.until(() -> main.courseFragment.isVisible());
        assertFalse(main.mineFragment.isVisible());
    }

    @Test
    public void notifierMessagesUpdateTheScreenAndNotify() throws Exception {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Sign-in started AppService; building it from that intent runs only its onCreate, which
        // must already have put it in the foreground with a notification.
        ServiceController<AppService> controller = Robolectric.buildService(AppService.class, start).create();
        AppService service = controller.get();
        assertTrue(shadowOf(service).isForegroundStopped() == false
                && shadowOf(service).getLastForegroundNotification() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the upcoming-courses request and for no request in flight, so the empty list
        // is final before the count of 0 is checked.
        Steps.until(() -> backend.requests.contains("GET /pollux/meet/upcoming") && backend.inFlight.get() == 0);
        assertEquals(0, shownCourses(main));

        // Times are in seconds: the course starts 600 s from now and ends 4200 s from now, an hour
        // long.
        long now = System.currentTimeMillis() / 1000;
        Courses.Course course = backend.courses.add(me, "Biology", "CLASS", now + 600, now + 4200);
        ReliableApi.on_message(111, ("{\"id\":\"" + course.id + "\"}").getBytes());
        // Every reload so far is answered before the rename, so no older list can land after it.
        Steps.until(() -> shownCourses(main) == 1 && backend.inFlight.get() == 0);
        // Renamed only on the backend; notice 112 must make the screen reload to show it.
        course.name = "Biology 2";
        ReliableApi.on_message(112, ("{\"id\":\"" + course.id + "\"}").getBytes());
        Steps.until(() -> "Biology 2".equals(main.courseFragment.coursesByGroup.get(0).get(0).courseName));

        // Notice 115 for the schedule posts notification id 3 with the course-started title.
        ReliableApi.on_message(115, ("{\"scheduleId\":\"" + course.scheduleId + "\"}").getBytes());
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification started = shadowOf(notifications).getNotification(3);
        assertEquals(service.getString(R.string.str_course_has_start),
                started.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The intent saved in the notification's PendingIntent is replayed as a start command, and
        // the service must open MainActivity with the schedule id as "courseid".
        Intent tapped = shadowOf(started.contentIntent).getSavedIntent();
        controller.withIntent(tapped).startCommand(0, 1);
        Intent reopened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(course.scheduleId, reopened.getStringExtra("courseid"));

        // With the backend emptied, notice 116 must reload the list down to 0.
        backend.courses.courses.clear();
        ReliableApi.on_message(116, ("{\"scheduleId\":\"" + course.scheduleId + "\"}").getBytes());
        Steps.until(() -> shownCourses(main) == 0);

        main.findViewById(R.id.main_tab_disk).performClick();
        // The first listing is shown (its folder known) before the change, so it cannot land after it.
        Steps.until(() -> main.diskFragment.isResumed() && main.diskFragment.folderPrefix != null
                && backend.inFlight.get() == 0);
        backend.disk.add(me, 0, "Shared", true, null);
        // Notice 201 makes the disk tab reload its listing and show the new entry.
        ReliableApi.on_message(201, "{}".getBytes());
        Steps.until(() -> main.diskFragment.files.size() == 1);

        setOnline(service, false);
        Steps.until(() -> main.courseFragment.noNetworkView.getVisibility() == View.VISIBLE);
        setOnline(service, true);
        Steps.until(() -> main.courseFragment.noNetworkView.getVisibility() == View.GONE);

        // Restricted to the app's package; the loop skips other started intents until one carries
        // fragment_id 257, while the main screen stays alive.
        main.sendBroadcast(new Intent("TokenInvalid").setPackage(main.getPackageName()));
        Intent login = Steps.nextStarted(null);
        while (login.getIntExtra("fragment_id", 0) != 257) {
            login = Steps.nextStarted(null);
        }
        assertFalse(main.isDestroyed());
    }

    @Test
    public void crashLogIsUploadedWhenTheMainScreenRestarts() throws Exception {
        // Saving must succeed and leave exactly one file in the crash folder.
        assertTrue(CrashHandler.Holder.INSTANCE.saveCrashLog(new IllegalStateException("boom")));
        File[] saved = new File(FileUtils.getCrashDir()).listFiles();
        assertEquals(1, saved.length);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        // The full stop and restart cycle is what must trigger the upload of the saved log.
        controller.pause().stop().restart().start().resume();

        Steps.until(() -> !saved[0].exists());
        // After upload the file is moved, by name, into the uploaded folder.
        assertTrue(new File(FileUtils.getUploadedDir(), saved[0].getName()).exists());
        // The backend's first feedback, each form part kept as bytes under its field name; "type"
        // must be "1".
        Map<String, byte[]> sent = backend.courses.feedbacks.get(0);
        assertTrue(new String(sent.get("log")).contains("boom"));
        assertEquals("1", new String(sent.get("type")));
    }
}
