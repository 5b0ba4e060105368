package com.welvavia.crm.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import app.core.PrefsStore;

import com.welvavia.crm.Steps;
import com.welvavia.crm.ui.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import stubs.backend.Accounts;
import stubs.backend.Backend;
import stubs.backend.Courses;

/** A link with code and password joins the room, at once when signed in, or after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class WakeupActivityTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
        // External storage reports 1000000 blocks, all free and available, to any StatFs read.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void linkJoinsTheRoomNowOrAfterSignIn() throws Exception {
        Accounts.Account host = backend.accounts.add("13800000050", 86, null, "secret", "Host");
        long now = System.currentTimeMillis() / 1000;
        // Owned by a separate host account, started now and an hour long.
        Courses.Course lesson = backend.courses.add(host, "Chemistry", "CLASS", now, now + 3600);
        lesson.password = "2468";
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("welvavia://join?code=" + lesson.scheduleNum + "&password=2468"));

        // Signed out: the room waits in prefs while the app starts up.
        Robolectric.buildActivity(WakeupActivity.class, link).setup();
        Intent startup = Steps.nextStarted(null);
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        // The pending room is stored under "join_room" as JSON, its number under "roomNum".
        JSONObject saved = new JSONObject(PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getString("join_room", ""));
        assertEquals(lesson.scheduleNum, saved.getString("roomNum"));

        // A different account from the host signs in, the one that joins.
        Steps.signIn(backend, backend.accounts.add("13800000051", 86, null, "secret", "Student"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent room = Steps.nextStarted(main);
        assertEquals(CourseActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(lesson.scheduleNum, new JSONObject(room.getStringExtra("crm_param")).getString("inviteCode"));
        // The stored room is consumed once the room opens, so it cannot open again.
        assertEquals("", PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getString("join_room", ""));

        // Signed in: the link joins at once.
        WakeupActivity wakeup = Robolectric.buildActivity(WakeupActivity.class, link).setup().get();
        room = Steps.nextStarted(wakeup);
        assertEquals(CourseActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("2468", new JSONObject(room.getStringExtra("crm_param")).getString("password"));
        assertTrue(wakeup.isFinishing());
    }
}
