/*
 * Robolectric tests that drive MeetingActivity for a meeting-mode course against the backend from
 * Steps.backend(), which setUp prepares before each test. A test signs in a uid, builds the
 * activity from courseIntent() and usually waits for the channel join. It then acts through the
 * activity's views and through Peer objects that join as other participants, and polls with
 * Steps.until for results that arrive asynchronously. The fields backend, rooms, controller,
 * activity and room hold each test's state; tearDown destroys the activity if one was built and
 * then stops the backend.
 */
package app.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.classroom.RoomSteps.*;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.presenter.CoursePresenter;
import app.adapter.base.BaseRecyclerAdapter;
import app.core.PrefsStore;
import app.mirodex.callback.MirodexExtras;
import app.mirodex.callback.MirodexListener;
import app.net.cmd.ChatCommand;
import app.net.cmd.CourseRoom;
import app.net.cmd.MessageCodec;
import app.net.cmd.NickNameMessage;
import app.net.cmd.RequestMessage;
import app.room.dialog.HandsListDialog;
import app.room.dialog.MembersDialog;
import app.util.CommonUtils;

import com.google.gson.JsonObject;
import com.welvavia.crm.R;
import com.welvavia.crm.Steps;
import com.welvavia.crm.room.members.MembersView;
import com.welvavia.crm.room.members.MoreSettingView;
import com.welvavia.crm.room.tools.RoomToolsView;
import com.welvavia.crm.rtcroom.views.MeetingHeadStageView;
import com.welvavia.crm.service.ScreenCaptureService;
import com.welvavia.crm.ui.MainActivity;
import com.welvavia.crm.ui.activity.MeetingActivity;
import com.welvavia.mirodex.PanoMirodexSdk;
import com.welvavia.rtc.api.RtcEngine;
import com.welvavia.rtc.api.model.RtcAudioLevel;

import java.util.ArrayList;
import java.util.HashMap;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.backend.Accounts;
import stubs.backend.Backend;
import stubs.backend.Rooms;
import stubs.shadows.ShadowRtcEngineImpl;

import video.pano.rtc.impl.screen.PanoScreenCaptureAssistantActivity;

/**
 * Meeting-mode room jobs, from the intent CoursePresenter.enterCourse builds for a MEET course.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomTest {
    /**
     * Created fresh in setUp and stopped in tearDown; rooms is taken from it so tests can read
     * which rooms were closed.
     */
    Backend backend;
    Rooms rooms;
    /**
     * Stays null until a test builds the activity, which is why tearDown checks it;
     * leaveAndBackKey replaces it with a second controller after destroying the first.
     */
    ActivityController<MeetingActivity> controller;
    MeetingActivity activity;
    /**
     * The activity's meeting object cast to ClassRoomView; most assertions read this object's
     * fields and views.
     */
    ClassRoomView room;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
        rooms = backend.rooms;
        // Registers a course of type MEET through RoomSteps; its course value is what later checks
        // read for scheduleNum and id.
        course(backend, "MEET");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Walks the activity through pause, stop and destroy in lifecycle order before the
            // backend goes away.
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    /**
     * Signing in must come first, because the intent is built for the signed-in account; the wait
     * below blocks until the room has joined its RTC channel, so tests that must observe the state
     * before joining build the activity themselves.
     */
    void enter(int uid, String name) throws Exception {
        signIn(uid, name);
        controller = Robolectric.buildActivity(MeetingActivity.class, courseIntent()).setup();
        activity = controller.get();
        // The cast holds only while the activity's meeting object is a ClassRoomView; any other
        // type fails the test here with a ClassCastException.
        room = (ClassRoomView) activity.meeting;
        Steps.until(() -> room.avController.channelJoined);
    }

    /** Signs in the account whose id is the uid, as enterCourse reads uid and nickName from it. */
    void signIn(int uid, String name) throws Exception {
        signInAs(backend, uid, name);
    }

    /**
     * Returns the Robolectric shadow of the room's RTC engine, which reports the joined channel id
     * and exposes remote() to fire callbacks as if they came from other users; it needs enter to
     * have set room first.
     */
    ShadowRtcEngineImpl engine() {
        return Shadow.extract(room.avController.engine);
    }

    @Test
    public void enterRoom() throws Exception {
        enter(HOST, "Hana");
        // The RTC channel joined is the course's schedule number.
        assertEquals(course.scheduleNum, engine().channelId());
        // connectStage is a static on RoomController, so this reads the stage left by the join of
        // this test's room.
        assertEquals(3, RoomController.connectStage);
        assertEquals("Weekly...", ((TextView) activity.findViewById(R.id.course_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_course_timer).getVisibility());
        // Alone in the room, the own video fills the big view.
        assertEquals(HOST, room.headStageView.bigHeadView.getUid());
        assertEquals(View.VISIBLE, room.toolsView.getVisibility());
        assertEquals(View.VISIBLE, room.opLayout.getVisibility());
        assertEquals(View.GONE, room.waitRoomView.getVisibility());
    }

    @Test
    public void waitingRoomUntilAdmitted() throws Exception {
        // The host is already in the room before the guest signs in; the 1048576 control value is
        // the same call the chat test makes to turn the waiting room on.
        Peer host = new Peer(HOST, "Hana");
        host.sdk.setMeetCtrl(5, 0, 1048576);
        signIn(GUEST, "Gus");
        // Built by hand rather than through enter, because enter would wait for a channel join
        // that only happens after the host admits the guest.
        controller = Robolectric.buildActivity(MeetingActivity.class, courseIntent()).setup();
        activity = controller.get();
        room = (ClassRoomView) activity.meeting;
        Steps.until(() -> room.waitRoomView.getVisibility() == View.VISIBLE);
        // The waiting view shows the room name in full, while the title view in enterRoom shows a
        // shorter text.
        assertEquals("Weekly sync", room.waitRoomView.roomNameView.getText().toString());

        // A waiting-room notice reaches the guest while it is still outside the channel, as the
        // join check right after confirms.
        host.sdk.sendWaitRoomNotice(HOST, 0, Peer.chatJson(HOST, "Starting in 5 minutes"));
        Steps.until(() -> room.waitRoomView.noticeItems.size() == 1);
        assertEquals("Starting in 5 minutes", room.waitRoomView.noticeItems.get(0).msg);
        assertFalse(room.avController.channelJoined);

        // This control call from the host, aimed at the guest's uid, is what lets the guest's join
        // go ahead.
        host.sdk.setMeetCtrl(4, GUEST, 16384);
        Steps.until(() -> room.avController.channelJoined);
        assertEquals(course.scheduleNum, engine().channelId());
        assertEquals(View.GONE, room.waitRoomView.getVisibility());
        // Removes the host peer so no participant outlives the test.
        host.leave();
    }

    @Test
    public void micCameraAndAudioRoute() throws Exception {
        enter(HOST, "Hana");
        Steps.until(() -> room.avController.localAudioStarted && room.avController.localVideoStarted);
        assertTrue(room.audioSwitch.turnedOn);
        assertEquals(View.VISIBLE, room.cameraSwitchView.getVisibility());

        // Turning the mic off both stores open_mic as false and drops the host from the room's
        // audio uid set.
        tap(room.audioSwitch);
        assertFalse(PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getBoolean("open_mic", true));
        assertFalse(room.roomManager.audioUids.contains(HOST));
        tap(room.videoSwitch);
        assertFalse(PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getBoolean("open_camera", true));
        assertFalse(room.avController.localVideoStarted);
        // Lets real time pass before the second tap on the same switch; starting video again is
        // then awaited, since it completes asynchronously.
        Thread.sleep(250);
        tap(room.videoSwitch);
        Steps.until(() -> room.avController.localVideoStarted);
        // The default here is false, so this passes only if turning the camera back on stored
        // open_camera as true.
        assertTrue(PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getBoolean("open_camera", false));

        // Switching camera turns local mirroring off and shows the back-camera toast.
        room.cameraSwitchView.performClick();
        assertFalse(room.avController.localMirror);
        assertEquals(activity.getString(R.string.camera_switch_back), ShadowToast.getTextOfLatestToast());

        // Records the current audio route and waits for it to flip, so the check holds whichever
        // route the room starts with.
        boolean speaker = room.avController.isLoudspeakerOn();
        room.loudspeakerView.performClick();
        Steps.until(() -> room.avController.isLoudspeakerOn() != speaker);
    }

    @Test
    public void screenShare() throws Exception {
        enter(HOST, "Hana");
        tap(room.shareScreenSwitch);
        Intent service;
        // Other services may have been started first, so started-service intents are drained until
        // the screen capture service's intent turns up.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(ScreenCaptureService.class.getName()));
        assertEquals(ScreenCaptureService.class.getName(), service.getComponent().getClassName());
        assertTrue(room.isScreenSharing);
        // Runs the service's create and start command with the captured intent, using flags 0 and
        // start id 1, so the capture flow proceeds as it would on a device.
        Robolectric.buildService(ScreenCaptureService.class, service).create().startCommand(0, 1);
        // The user allows the capture on the system's screen.
        PanoScreenCaptureAssistantActivity.mScreenPermissionCallback.onScreenPermissionRequest(true);
        Steps.until(() -> room.avController.screenSharing);
        assertTrue(room.shareScreenSwitch.turnedOn);
        assertEquals(View.VISIBLE, room.sharingStateView.getVisibility());
        // The floating tag asks for the overlay permission first, then shows once it is granted.
        Intent overlay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Feeding the settings screen's result back, with overlays now allowed, makes the room
        // create the floating share tag.
        shadowOf(activity).receiveResult(overlay, Activity.RESULT_OK, null);
        assertNotNull(room.floatWindow.shareTag);

        // Real time passes before the second tap on the share switch, which then stops sharing,
        // hides the state view and drops the float window.
        Thread.sleep(250);
        tap(room.shareScreenSwitch);
        assertFalse(room.avController.screenSharing);
        assertEquals(View.GONE, room.sharingStateView.getVisibility());
        assertNull(room.floatWindow);
        Steps.until(() -> !room.isScreenSharing);

        // The guest joins as a Peer so the remote screen share has a known name, Gus, for the hint
        // text.
        Peer guest = new Peer(GUEST, "Gus");
        engine().remote().onUserScreenStart(GUEST);
        Steps.until(() -> room.rtcView != null);
        assertEquals(GUEST, room.rtcView.getUid());
        assertEquals(View.VISIBLE, room.screenLayout.getVisibility());
        // Formatting the hint template with an empty name and removing that text from the hint
        // leaves only the sharer's name.
        assertEquals("Gus", room.shareHintView.getText().toString().replace(
                String.format(activity.getString(R.string.whos_share), ""), ""));
        // When the remote share stops, the room drops its screen view and hides the screen layout.
        engine().remote().onUserScreenStop(GUEST);
        Steps.until(() -> room.rtcView == null);
        assertEquals(View.GONE, room.screenLayout.getVisibility());
        guest.leave();
    }

    /**
     * Builds an active audio-level record for a uid; level is the raw value, and videoStage passes
     * 80 * 128 = 10240.
     */
    static RtcAudioLevel level(int uid, int level) {
        RtcAudioLevel audioLevel = new RtcAudioLevel();
        audioLevel.userId = uid;
        audioLevel.level = level;
        audioLevel.active = true;
        return audioLevel;
    }

    @Test
    public void videoStage() throws Exception {
        enter(HOST, "Hana");
        MeetingHeadStageView stage = room.headStageView;
        Peer guest = new Peer(GUEST, "Gus");
        // Once a second member arrives, the guest takes the big view and the host's own video
        // moves to the small head view.
        Steps.until(() -> stage.bigHeadView.getUid() == GUEST);
        assertEquals(HOST, stage.headView.getUid());
        engine().remote().onUserVideoStart(GUEST, 0);
        // After the guest's video starts, the big view's RTC view is bound to the guest's uid.
        Steps.until(() -> stage.bigHeadView.getRtcView().getUid() == GUEST);
        assertTrue(room.roomManager.userStates.get(GUEST).isVideoStart);

        Peer third = new Peer(9, "Ivy");
        Steps.until(() -> stage.stageUids.size() == 3);
        // Reporting uid 9 as the active speaker moves it into the big view.
        engine().remote().onActiveSpeakerListUpdated(new long[] {9});
        Steps.until(() -> stage.bigHeadView.getUid() == 9);

        engine().remote().onUserAudioStart(9);
        Steps.until(() -> room.roomManager.userStates.get(9).isAudioStart);
        // The view shows half of the new level (amplitude / 128) averaged with the last one.
        room.avController.onUserAudioLevel(level(9, 80 * 128));
        // 10240 / 128 = 80, and averaged with the last level of 0 that gives 40; either of the two
        // level views may hold it, depending on which one the big view shows.
        Steps.until(() -> stage.bigHeadView.avAudioLevel.getLatestLevel() == 40
                || stage.bigHeadView.nvAudioLevel.getLatestLevel() == 40);

        // Waits before clicking the small head view, which swaps it with the big one, putting the
        // host back in the big view and uid 9 in the small one.
        Thread.sleep(600);
        stage.headView.performClick();
        assertEquals(HOST, stage.bigHeadView.getUid());
        assertEquals(9, stage.headView.getUid());

        // As members leave, the big view falls back first to the guest and then to the host's own
        // video.
        third.leave();
        Steps.until(() -> stage.stageUids.size() == 2);
        assertEquals(GUEST, stage.bigHeadView.getUid());
        guest.leave();
        Steps.until(() -> stage.stageUids.size() == 1);
        assertEquals(HOST, stage.bigHeadView.getUid());
    }

    /**
     * Opens the members dialog and idles the main looper so the fragment transaction commits; the
     * dialog is then found by its simple class name and must already be showing.
     */
    MembersDialog openMembers() {
        room.membersSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MembersDialog dialog = (MembersDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(MembersDialog.class.getSimpleName());
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void hostManagesMembersAndRoom() throws Exception {
        enter(HOST, "Hana");
        Peer guest = new Peer(GUEST, "Gus");
        Steps.until(() -> room.roomManager.userStates.containsKey(GUEST));
        MembersDialog dialog = openMembers();
        MembersView members = dialog.membersView;
        // Members are listed in join order, host first.
        assertEquals(List.of(HOST, GUEST), members.memberAdapter.data);

        // Turning a member's mic or camera on asks them; turning it off mutes them.
        row(members.membersList, members.memberAdapter, GUEST).findViewById(R.id.switch_mic).performClick();
        // Turning the guest's mic on sends the guest one control message of type 44 instead of
        // unmuting directly.
        Steps.until(() -> guest.ctrl.size() == 1);
        assertTrue(guest.ctrl.get(0).contains("\"type\":44"));
        // The guest starts audio and video, so the same switches now act as mutes.
        engine().remote().onUserAudioStart(GUEST);
        engine().remote().onUserVideoStart(GUEST, 0);
        Steps.until(() -> room.roomManager.audioUids.contains(GUEST) && room.roomManager.stageUids.contains(GUEST));
        Thread.sleep(600);
        row(members.membersList, members.memberAdapter, GUEST).findViewById(R.id.switch_mic).performClick();
        row(members.membersList, members.memberAdapter, GUEST).findViewById(R.id.switch_camera).performClick();
        // After both mutes, the state value the guest peer records for itself is 4 | 4096 | 8192 =
        // 12292.
        Steps.until(() -> Integer.valueOf(4 | 4096 | 8192).equals(guest.bits.get(GUEST)));

        // Room settings.
        dialog.getDialog().findViewById(R.id.btn_more).performClick();
        // Idling the main looper lets the more-settings view show before its switches are used.
        shadowOf(Looper.getMainLooper()).idle();
        MoreSettingView settings = dialog.moreSettingView;
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.allowShareSwitch.setChecked(true);
        settings.lockSwitch.setChecked(true);
        settings.allowMicSwitch.setChecked(true);
        settings.allowCameraSwitch.setChecked(true);
        settings.waitingRoomSwitch.setChecked(true);
        // Checking all five switches sets 524288 | 8 | 131072 | 262144 | 1048576 = 1966088 in the
        // room's state bits.
        int all = 524288 | 8 | 131072 | 262144 | 1048576;
        Steps.until(() -> room.roomManager.stateBits == all);
        settings.lockSwitch.setChecked(false);
        // Only the lock switch is turned back off, and only bit 8 clears, leaving 1966080.
        Steps.until(() -> room.roomManager.stateBits == (all & ~8));

        // With the waiting room on, newcomers wait until admitted or removed.
        Peer late = new Peer(9, "Ivy");
        Peer later = new Peer(10, "Jo");
        // Both latecomers are held in the waiting list because the waiting-room switch is on.
        Steps.until(() -> members.waitingAdapter.data.size() == 2);
        // Tapping the waiting title expands the waiting room view before its rows are used.
        members.waitingTitleView.performClick();
        assertEquals(View.VISIBLE, members.waitingRoomView.getVisibility());
        // Admitting uid 9 moves it into the member list, and the state value it sees for itself is
        // 4.
        row(members.waitingList, members.waitingAdapter, 9).findViewById(R.id.btn_wait_admit).performClick();
        Steps.until(() -> members.memberAdapter.data.contains(9));
        assertEquals(Integer.valueOf(4), late.bits.get(9));
        // Removing uid 10 leaves it waiting until the state value it sees for itself is 4 | 16384
        // | 8 = 16396.
        row(members.waitingList, members.waitingAdapter, 10).findViewById(R.id.btn_wait_remove).performClick();
        Steps.until(() -> Integer.valueOf(4 | 16384 | 8).equals(later.bits.get(10)));
        guest.leave();
        late.leave();
        later.leave();
    }

    @Test
    public void memberAnswersHostRequest() throws Exception {
        // The host peer joins before the guest enters, so the guest finds a host in the room.
        Peer host = new Peer(HOST, "Hana");
        enter(GUEST, "Gus");
        // The host sets 4096 on the guest, and the guest waits until its own state bits carry that
        // flag.
        host.sdk.setMeetCtrl(3, GUEST, 4096);
        Steps.until(() -> CommonUtils.hasFlag(room.getCurrentUser().state_bits, 4096));

        // While the room does not allow members' mics, agreeing asks the host to unmute.
        RequestMessage request = new RequestMessage();
        // Request type 1 is encoded to JSON and sent to the guest as a control message of type 1.
        request.requestType = 1;
        JsonObject json = new JsonObject();
        MessageCodec.encode(request, json);
        host.sdk.sendCtrlMessage(GUEST, 1, json.toString().getBytes());
        Steps.until(() -> room.requestAvDialog != null && room.requestAvDialog.isShowing());
        room.requestAvDialog.confirmButton.performClick();
        Steps.until(() -> host.ctrl.size() == 1);
        // The guest's answer reaches the host as a control message prefixed with the guest's uid.
        assertTrue(host.ctrl.get(0).startsWith(GUEST + ":"));

        // Once the room allows it, agreeing unmutes at once.
        host.sdk.setMeetCtrl(5, 0, 131072);
        Steps.until(() -> room.isMicAllowed());
        // The same encoded request is sent again, now that the room allows members' mics.
        host.sdk.sendCtrlMessage(GUEST, 1, json.toString().getBytes());
        Steps.until(() -> room.requestAvDialog.isShowing());
        room.requestAvDialog.confirmButton.performClick();
        // This time confirming clears the 4096 flag on the guest itself, with no message to the
        // host.
        Steps.until(() -> !CommonUtils.hasFlag(room.getCurrentUser().state_bits, 4096));
        host.leave();
    }

    /**
     * Opens the chat panel, types the text and sends it; the 5-second send limit applies, so
     * callers move lastSendTime back between sends.
     */
    void send(String text) {
        RoomToolsView tools = room.toolsView;
        tools.chatShow.performClick();
        tools.chatEditText.setText(text);
        tools.chatSend.performClick();
    }

    @Test
    public void chat() throws Exception {
        enter(HOST, "Hana");
        RoomToolsView tools = room.toolsView;
        Peer guest = new Peer(GUEST, "Gus");
        // Channel 0 with target 0 is a public message, listed with the sender's name from the chat
        // JSON.
        guest.sdk.sendChatMessage(0, 0, Peer.chatJson(GUEST, "hi all"));
        Steps.until(() -> tools.publicMessages.size() == 1);
        assertEquals("hi all", tools.publicMessages.get(0).msg);
        assertEquals("Gus", tools.publicMessages.get(0).name);

        // A message with an emoji reaches the others; another within 5 s is refused, and so is
        // one with a sensitive word.
        tools.emojiButton.performClick();
        assertEquals(View.VISIBLE, tools.emojiGrid.getVisibility());
        // Clicking the first emoji item puts a token of the form [:word:] into the edit text.
        tools.emojiGrid.performItemClick(null, 0, 0);
        String emoji = tools.chatEditText.getText().toString();
        assertTrue(emoji.matches("\\[:\\w+:]"));
        tools.chatEditText.setText("hello " + emoji);
        // Kept so the check after sending can show that the sender's own message does not count as
        // unread.
        int unread = tools.unReadNum;
        tools.chatSend.performClick();
        // The others get it once; the sender lists its own once, and not as unread.
        Steps.until(() -> guest.chat.size() == 1);
        assertTrue(guest.chat.get(0).contains("hello [:"));
        assertEquals(2, tools.publicMessages.size());
        assertTrue(tools.publicMessages.get(1).msg.startsWith("hello [:"));
        assertEquals(unread, tools.unReadNum);
        // Sent less than 5 s after the previous message, so it is refused with the frequency
        // toast.
        send("again");
        assertEquals(activity.getString(R.string.send_msg_frequently), ShadowToast.getTextOfLatestToast());
        // Moving the last send time back 5000 ms lets the next send pass the rate check.
        tools.lastSendTime -= 5000;
        // This one passes the rate check but is refused for the word it contains, so the guest
        // still holds one message.
        send("a badword here");
        Steps.until(() -> activity.getString(R.string.remind_chat_msg_illegal).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, guest.chat.size());

        // With the waiting room on, the host can write to those waiting instead.
        room.roomManager.setMeetingCtrl(5, 0, 1048576);
        Peer late = new Peer(9, "Ivy");
        Steps.until(() -> tools.chatTypeButton.getVisibility() == View.VISIBLE);
        tools.chatTypeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the waiting target in the type menu sends the next message to those waiting
        // rather than to the members.
        tools.chatTypeMenu.getContentView().findViewById(R.id.btn_type_wait).performClick();
        tools.lastSendTime -= 5000;
        send("please wait");
        Steps.until(() -> late.chat.size() == 1);
        // The waiting peer gets it as a notice, and the guest's count stays at one.
        assertTrue(late.chat.get(0).startsWith("notice:") && late.chat.get(0).contains("please wait"));
        assertEquals(1, guest.chat.size());
        guest.leave();
        late.leave();
    }

    @Test
    public void handsUp() throws Exception {
        Peer host = new Peer(HOST, "Hana");
        enter(GUEST, "Gus");
        // A member, unlike the host, sees the hand button.
        assertEquals(View.VISIBLE, room.toolsView.handCheck.getVisibility());
        room.toolsView.handCheck.performClick();
        Steps.until(() -> host.ctrl.size() == 1);
        // Raising a hand sends the host a control message prefixed with the guest's uid and
        // carrying type 2.
        assertTrue(host.ctrl.get(0).startsWith(GUEST + ":") && host.ctrl.get(0).contains("\"type\":2"));
        host.leave();
    }

    @Test
    public void hostSeesHandsUp() throws Exception {
        enter(HOST, "Hana");
        // The host does not get the hand button.
        assertEquals(View.GONE, room.toolsView.handCheck.getVisibility());
        Peer guest = new Peer(GUEST, "Gus");
        Steps.until(() -> room.roomManager.userStates.containsKey(GUEST));
        NickNameMessage hand = new NickNameMessage();
        hand.uid = GUEST;
        hand.nick_name = "Gus";
        JsonObject json = new JsonObject();
        MessageCodec.encode(hand, json);
        // The guest's uid and nickname are encoded and sent as a control message of type 3 to
        // target 0, which raises the host's hand count to 1.
        guest.sdk.sendCtrlMessage(0, 3, json.toString().getBytes());
        Steps.until(() -> "1".equals(room.toolsView.handsNum.getText().toString()));
        // Opening the hands list and idling the looper lets the dialog fragment be found by its
        // simple class name.
        room.toolsView.handsList.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HandsListDialog hands = (HandsListDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(HandsListDialog.class.getSimpleName());
        assertEquals(List.of(GUEST), hands.adapter.data);
        guest.leave();
    }

    @Test
    public void inviteInfo() throws Exception {
        enter(GUEST, "Gus");
        activity.findViewById(R.id.btn_invite_tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View invite = room.inviteInfoDialog.getDialog().findViewById(R.id.tv_class_id).getRootView();
        // A guest's invite card shows the host's name.
        assertEquals("Hana", ((TextView) invite.findViewById(R.id.tv_hostname)).getText().toString());
        Steps.until(() -> ((TextView) invite.findViewById(R.id.tv_room_type)).getText().toString().contains("6"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        invite.findViewById(R.id.btn_copy_class_id).performClick();
        // The copied class id is the course's schedule number.
        assertEquals(course.scheduleNum, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        invite.findViewById(R.id.btn_copy_invite_link).performClick();
        // The invite link is this fixed prefix, the letter K and the schedule number.
        String link = "https://meeting.example/j/K" + course.scheduleNum;
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        invite.findViewById(R.id.btn_copy).performClick();
        // Copy-all joins host name, class id and link with newlines and confirms with a toast.
        assertEquals("Hana\n" + course.scheduleNum + "\n" + link,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.invite_info_has_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leaveAndBackKey() throws Exception {
        enter(GUEST, "Gus");
        TextView back = activity.findViewById(R.id.back_btn);
        // For a guest the back button reads leave.
        assertEquals(activity.getString(R.string.leave), back.getText().toString());
        back.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        room.exitDialog.getDialog().findViewById(R.id.btn_leave).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), Steps.nextStarted(activity).getComponent().getClassName());
        // Leaving returns to MainActivity without closing the room on the backend.
        assertEquals(0, rooms.closed.size());
        // The first activity is destroyed here because enter replaces controller, and tearDown
        // only handles the second one.
        controller.pause().stop().destroy();

        enter(GUEST, "Gus");
        // The back key finishes a member's room too.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hostEndsMeetingForAll() throws Exception {
        enter(HOST, "Hana");
        TextView back = activity.findViewById(R.id.back_btn);
        // For the host the back button reads end.
        assertEquals(activity.getString(R.string.end), back.getText().toString());
        back.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        room.exitDialog.getDialog().findViewById(R.id.btn_over).performClick();
        Steps.until(() -> activity.isFinishing());
        // Ending for all closes the course's room on the backend, recorded once under the course
        // id.
        assertEquals(List.of(course.id), rooms.closed);
    }

    /** The message of the dialog the room shows, once it shows. */
    String roomDialogMessage() throws InterruptedException {
        // Waits until the room has created its message dialog and that dialog exists, then returns
        // the title text; later calls read whichever message the dialog holds by then.
        Steps.until(() -> room.messageDialog != null && room.messageDialog.getDialog() != null);
        return ((TextView) room.messageDialog.getDialog().findViewById(R.id.tv_custom_dlg_title)).getText().toString();
    }

    @Test
    public void reconnectThenDisconnect() throws Exception {
        enter(GUEST, "Gus");
        // server is given a callback name and typed arguments; a failover with 0 shows the
        // reconnect dialog and one with 1 clears it.
        server("jnicb_onMirodexFailover", ClassParameter.from(int.class, 0));
        assertTrue(room.reconnectDialog.isShowing());
        server("jnicb_onMirodexFailover", ClassParameter.from(int.class, 1));
        assertNull(room.reconnectDialog);
        server("jnicb_onMirodexFailover", ClassParameter.from(int.class, 0));
        server("jnicb_onMirodexDisconnectNotify");
        // A disconnect during a failover turns the dialog's text into the reconnect-failed
        // message, and the activity then finishes.
        assertEquals(activity.getString(R.string.reconnect_failed), room.reconnectDialog.messageView.getText().toString());
        Steps.until(() -> activity.isFinishing());
    }

    @Test
    public void disconnectEndsRoom() throws Exception {
        enter(GUEST, "Gus");
        server("jnicb_onMirodexDisconnectNotify");
        // Without a failover first, a disconnect toasts and finishes the activity at once, with no
        // wait.
        assertEquals(activity.getString(R.string.net_disconnect), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void kickedOutClassOverAndErrors() throws Exception {
        enter(GUEST, "Gus");
        // Error 20 only toasts, while error 15 below opens the room dialog instead.
        server("jnicb_onMirodexErrorNotify", ClassParameter.from(int.class, 20), ClassParameter.from(String.class, "forbidden"));
        assertEquals(activity.getString(R.string.error_forbidden), ShadowToast.getTextOfLatestToast());
        server("jnicb_onMirodexErrorNotify", ClassParameter.from(int.class, 15), ClassParameter.from(String.class, "no room"));
        assertEquals(activity.getString(R.string.error_notexist_room), roomDialogMessage());
        server("jnicb_onMirodexClassoverNotify", ClassParameter.from(int.class, 0));
        assertEquals(activity.getString(R.string.str_class_over), roomDialogMessage());
        server("jnicb_onSlarKickoutNotify");
        assertEquals(activity.getString(R.string.str_kick_out), roomDialogMessage());
        // The class-over and kick-out dialogs do not finish the activity by themselves; confirming
        // the dialog does.
        assertFalse(activity.isFinishing());
        room.messageDialog.getDialog().findViewById(R.id.tv_custom_dlg_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void barsHideAfterFiveSecondsAndTapShowsThem() throws Exception {
        enter(GUEST, "Gus");
        assertEquals(View.VISIBLE, room.titleLayout.getVisibility());
        // After 5 s of idle main-looper time the title and operation bars are hidden.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(View.GONE, room.titleLayout.getVisibility());
        assertEquals(View.GONE, room.opLayout.getVisibility());
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up event at the same point, 50 ms apart, form the tap that shows both bars
        // again; another 5 s hides them once more.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 400, 0));
        assertEquals(View.VISIBLE, room.titleLayout.getVisibility());
        assertEquals(View.VISIBLE, room.opLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(View.GONE, room.titleLayout.getVisibility());
    }
}
