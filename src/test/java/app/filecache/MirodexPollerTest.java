/*
 * Checks that a started MirodexPoller sends the room controller's bigAuthUids to the messaging SDK
 * once a second in a class-mode room, and stops sending after stop(). A Robolectric shadow
 * replaces the SDK's group-ASL report call and keeps every array it receives. The test advances
 * the main looper's clock to drive the poller.
 */
package app.filecache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.mirodex.callback.MirodexExtras;
import app.room.control.RoomMirodexController;
import app.room.user.RoomInfo;

import com.welvavia.mirodex.PanoMirodexSdk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.shadows.ShadowPanoMirodexSdk;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MirodexPollerTest.GroupAslShadow.class)
public class MirodexPollerTest {

    /** The messaging stand-in, also keeping each group-ASL report it gets. */
    @Implements(PanoMirodexSdk.class)
    public static class GroupAslShadow extends ShadowPanoMirodexSdk {
        /**
         * Static, so the shadow Robolectric creates and the test read the same list; nothing here
         * clears it.
         */
        static final List<int[]> REPORTS = new ArrayList<>();

        /**
         * Robolectric runs this in place of the SDK's own method and hands 0 back to the caller.
         */
        @Implementation
        protected int jni_report_group_asl(int[] data) {
            REPORTS.add(data);
            return 0;
        }
    }

    /**
     * Empty extras object: the SDK constructor takes one, and this test relies on none of its
     * behaviour.
     */
    static class NoExtras implements MirodexExtras {
    }

    /** In a class room the poller reports the big-auth uids once a second until it is stopped. */
    @Test
    public void reportsGroupAslEverySecondUntilStopped() throws Exception {
        PanoMirodexSdk sdk = new PanoMirodexSdk(new NoExtras());
        sdk.start(RuntimeEnvironment.getApplication());
        // Set as the static instance, so code reading PanoMirodexSdk.instance reaches this started
        // SDK; both statics are reset to null at the end.
        PanoMirodexSdk.instance = sdk;
        sdk.enterRoom(new JSONObject().put("courseId", "301").put("roomId", 5).put("uid", 42)
                .put("userName", "Ann"));
        RoomInfo info = new RoomInfo();
        info.mode = "CLASS";
        info.uid = 42;
        info.courseId = "301";
        RoomMirodexController.instance = new RoomMirodexController(info);
        RoomMirodexController.instance.bigAuthUids.add(42);
        RoomMirodexController.instance.bigAuthUids.add(7);

        MirodexPoller poller = new MirodexPoller();
        poller.start();
        // 2.5 s of looper time must yield three reports, at 0, 1 and 2 s. The last one carries the
        // uids in the order they were added, 42 then 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(3, GroupAslShadow.REPORTS.size());
        assertArrayEquals(new int[] {42, 7}, GroupAslShadow.REPORTS.get(2));

        poller.stop();
        // Three more seconds after stop() must add no report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, GroupAslShadow.REPORTS.size());
        RoomMirodexController.instance = null;
        PanoMirodexSdk.instance = null;
        sdk.destroy();
    }
}
