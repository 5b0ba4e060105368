/*
 * Checks that the call manager joins its channel and then starts local audio and video, all with
 * the OK result. Two recording subclasses stand in for the engine's callbacks and the room screen,
 * and store what they receive. Results reach them only after the main looper is idled, so each
 * step idles it before asserting. The static instance fields are cleared after each test, so a
 * later test does not reuse this room or its controller.
 */
package app.rtc.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import app.net.cmd.RoomServerInfo;
import app.room.control.RoomMirodexController;
import app.room.user.RoomInfo;
import app.room.user.UserEventListener;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.model.RtcAudioLevel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RtcCallManagerTest {

    /**
     * Keeps the start results the engine reports to the call manager.
     */
    static class RecordingCallManager extends RtcCallManager {
        /**
         * Set from the engine's start callbacks before the real handling runs, so the test can
         * read each result after idling the looper.
         */
        Constants.QResult audioResult;
        Constants.QResult videoResult;

        RecordingCallManager(RoomInfo roomInfo, UserEventListener uiListener) {
            super(roomInfo, uiListener);
        }

        /**
         * Records the result first and then calls the superclass, so the manager's own state, such
         * as localAudioStarted, is still updated.
         */
        @Override
        public void onAudioStartResult(Constants.QResult result) {
            audioResult = result;
            super.onAudioStartResult(result);
        }

        @Override
        public void onVideoStartResult(Constants.QResult result) {
            videoResult = result;
            super.onVideoStartResult(result);
        }
    }

    /**
     * The room screen's side of the call: the join result and the uid/stream pairs turned on or off.
     */
    static class RecordingRoom implements UserEventListener {
        /**
         * Stays null until the manager reports the join result, which lets the test tell whether
         * that report has arrived yet.
         */
        Constants.QResult joinResult;
        /**
         * Each entry is "uid:mediaType:open" in the order reported, so the final assertion checks
         * both the values and their order.
         */
        final List<String> pairs = new ArrayList<>();

        @Override
        public void onQualityResult(Constants.QResult qResult) {
            joinResult = qResult;
        }

        @Override
        public void onUserMediaChanged(int uid, int mediaType, boolean open) {
            pairs.add(uid + ":" + mediaType + ":" + open);
        }

        @Override
        public void onLocalMirrorChanged(boolean mirror) {
        }

        @Override
        public void onActiveSpeakersChanged(long[] uids) {
        }

        @Override
        public void onScreenShareStarted(int uid) {
        }

        @Override
        public void onScreenSharingChanged(boolean sharing) {
        }

        @Override
        public void onScreenShareStopped(int uid) {
        }

        @Override
        public void onFirstVideoFrame(int uid, boolean received) {
        }

        @Override
        public void onUserAudioLevel(RtcAudioLevel rtcAudioLevel) {
        }
    }

    /**
     * Resets the static instances that the test assigns or that the manager may set, so no room
     * state leaks into the next test.
     */
    @After
    public void clearRoom() {
        RtcCallManager.instance = null;
        RoomMirodexController.instance = null;
    }

    @Test
    public void joinedChannelStartsLocalAudioAndVideo() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permissions the call manager checks, so the engine can start microphone and
        // camera capture under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.courseId = "301";
        roomInfo.uid = 42;
        roomInfo.hostId = 7;
        roomInfo.nickName = "Ann";
        // Connection parameters for the room; the test does no network work with them beyond what
        // the manager and engine do.
        roomInfo.connParam = new RoomServerInfo("127.0.0.1", 7000, "slk-token", "pano-token", "cid", "channel-301");
        // The controller is set as the static instance before the manager is built, because the
        // manager is created against this room.
        RoomMirodexController.instance = new RoomMirodexController(roomInfo);
        RecordingRoom room = new RecordingRoom();
        RecordingCallManager call = new RecordingCallManager(roomInfo, room);
        // The engine is created in the constructor, so it already exists before joinChannel is
        // called.
        assertNotNull(call.engine);

        call.joinChannel();
        // The join result is still null right after joinChannel, because it is delivered through
        // the main looper and not during the call itself.
        assertNull(room.joinResult);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.QResult.OK, room.joinResult);
        assertTrue(call.channelJoined);

        call.startLocalAudio();
        call.startLocalVideo();
        // One idle delivers both start results, which were queued by the two start calls above.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.QResult.OK, call.audioResult);
        assertEquals(Constants.QResult.OK, call.videoResult);
        assertTrue(call.localAudioStarted && call.localVideoStarted);
        // User 42 is the roomInfo uid; media types 1 and 2 must each be reported as opened, in the
        // order the starts were made.
        assertEquals(List.of("42:1:true", "42:2:true"), room.pairs);
    }
}
