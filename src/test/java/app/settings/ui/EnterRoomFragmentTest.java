/*
 * Tests joining a room by its number from the enter-room page (id 18). The page is filled with the
 * meeting's number, a new nickname and the meeting password, and the mic is turned off before
 * joining. The test then checks the started MeetingActivity's JSON parameters, the nickname saved
 * on the server account, that the page finished, and the mic and camera choices saved in
 * preferences.
 */
package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import app.core.PrefsStore;

import com.welvavia.crm.Steps;
import com.welvavia.crm.ui.activity.MeetingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import stubs.backend.Accounts;
import stubs.backend.Backend;
import stubs.backend.Courses;

/** Enter a room by number (id 18): number, nickname, password, mic and camera, then join. */
@RunWith(RobolectricTestRunner.class)
public class EnterRoomFragmentTest {
    /**
     * Fresh stub server per test, stopped after it.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void joinsByNumberWithANewNicknameAndThePassword() throws Exception {
        Accounts.Account host = backend.accounts.add("13800000030", 86, null, "secret", "Host");
        // The meeting is added with zero times and then set to run from now for an hour, with a
        // password the guest must enter.
        Courses.Course meeting = backend.courses.add(host, "Review", "MEET", 0, 0);
        meeting.startTime = System.currentTimeMillis() / 1000;
        meeting.endTime = meeting.startTime + 3600;
        meeting.password = "4321";
        Accounts.Account guest = backend.accounts.add("13800000031", 86, null, "secret", "Guest");
        Steps.signIn(backend, guest);
        // Only fragment_free is passed in the page arguments, set to true.
        Bundle args = new Bundle();
        args.putBoolean("fragment_free", true);

        EnterRoomFragment page = Steps.open(18, args);
        // Before any input, open_mic is stored as true; the default false passed here would
        // otherwise fail the assertion.
        assertTrue(PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getBoolean("open_mic", false));
        // Enter stays disabled until the fields are filled; it is enabled only after the number,
        // name and password are set.
        assertFalse(page.enterButton.isEnabled());
        page.roomIdInput.setText(meeting.scheduleNum);
        page.nameInput.setText("Visitor");
        page.passwordInput.setText("4321");
        page.micSwitch.setChecked(false);
        assertTrue(page.enterButton.isEnabled());
        page.enterButton.performClick();

        Intent room = Steps.nextStarted(page.requireActivity());
        assertEquals(MeetingActivity.class.getName(), room.getComponent().getClassName());
        JSONObject param = new JSONObject(room.getStringExtra("crm_param"));
        assertEquals(meeting.scheduleNum, param.getString("inviteCode"));
        assertEquals("Visitor", param.getString("nickName"));
        // The new nickname is stored on the server account as well as sent in the room parameters.
        assertEquals("Visitor", guest.nickName);
        assertTrue(page.requireActivity().isFinishing());
        // Leaving the page saves the switches: mic off, camera on; each read uses the opposite
        // default so that a missing key fails the test.
        assertFalse(PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getBoolean("open_mic", true));
        assertTrue(PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getBoolean("open_camera", false));
    }
}
