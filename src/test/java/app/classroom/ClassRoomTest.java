/*
 * Runs a class-mode course room under Robolectric, one scenario per test, against a fresh stub
 * backend. Each test calls enter (or repeats its steps) to sign in as the host or a guest, build
 * and resume CourseActivity, and wait for the audio/video channel to be joined. The test then acts
 * through the room's views or fires server callbacks, while Peer objects join as other members and
 * record the state bits and control messages the room sends them. The controller, activity and
 * room fields are set by enter and shared by the helpers stage, engine and dialog, so those
 * helpers need enter to have run first. The static helpers drag, pinch and press turn gestures
 * into synthetic events and then drain the main looper.
 */
package app.classroom;

import static app.classroom.RoomSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.CompoundButton;

import app.classroom.stage.DualStageLayout;
import app.classroom.stage.GridHeadStage;
import app.classroom.stage.SingleStageLayout;
import app.classroom.stage.SpotlightHeadStage;
import app.net.cmd.MessageCodec;
import app.quiz.answer.AnswerView;
import app.room.dialog.WhiteboardGuideDialog;
import app.net.cmd.NickNameMessage;
import app.room.dialog.ClassMembersDialog;
import app.room.dialog.ClassSettingFragment;
import app.room.dialog.HandsListDialog;
import app.util.CommonUtils;
import app.net.cmd.TilesMessage;

import com.google.gson.JsonObject;
import com.welvavia.crm.R;
import com.welvavia.crm.Steps;
import com.welvavia.crm.room.members.ClassMemberView;
import com.welvavia.crm.room.members.ClassMoreSettingView;
import com.welvavia.crm.room.settings.AudioReportView;
import com.welvavia.crm.room.settings.ClassSettingView;
import com.welvavia.crm.room.settings.SetLayoutModeView;
import com.welvavia.crm.rtcroom.views.ClassHeadStageView;
import com.welvavia.crm.ui.activity.CourseActivity;
import com.welvavia.crm.views.roomtools.CourseTimerView;
import com.welvavia.mirodex.PanoMirodexSdk;
import com.welvavia.rtc.api.RtcEngine;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.backend.Backend;
import stubs.backend.Rooms;
import stubs.shadows.ShadowRtcEngineImpl;

/**
 * Class-mode room jobs, from the intent CoursePresenter.enterCourse builds for a CLASS course. The
 * screen is a 16:9 landscape tablet, as the class stage lays heads out only at that ratio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ClassRoomTest {
    /**
     * Built anew for every test by setUp and stopped in tearDown, so no room state carries between
     * tests through it.
     */
    Backend backend;
    /**
     * The backend's room records; teacherEndsClassOrLeavesGroup and studentLeavesAtOnce read
     * rooms.closed to see which courses a client ended.
     */
    Rooms rooms;
    /**
     * Stays null until a test builds the activity, which is why tearDown checks it before driving
     * the lifecycle down.
     */
    ActivityController<CourseActivity> controller;
    CourseActivity activity;
    ClassRoomPage room;

    /**
     * Registers the course as CLASS before any test signs in; trialClassClockWarnsThenEnds changes
     * that same course object before building its activity.
     */
    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
        rooms = backend.rooms;
        course(backend, "CLASS");
    }

    @After
    public void tearDown() {
        // Without this guard a test that fails before entering would throw here and skip
        // backend.stop().
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    /**
     * Resumes CourseActivity through setup() and casts its courseController to ClassRoomPage,
     * which throws if the course did not open in class mode. It returns only once channelJoined is
     * true, so every later step sees a joined channel.
     */
    void enter(int uid, String name) throws Exception {
        signInAs(backend, uid, name);
        controller = Robolectric.buildActivity(CourseActivity.class, courseIntent()).setup();
        activity = controller.get();
        room = (ClassRoomPage) activity.courseController;
        Steps.until(() -> room.avController.channelJoined);
    }

    /**
     * Shadow.extract returns Robolectric's shadow of the room's engine, so a test can read the
     * channel id the room joined with.
     */
    ShadowRtcEngineImpl engine() {
        return Shadow.extract(room.avController.engine);
    }

    ClassHeadStageView stage() {
        return room.classHeadStageView;
    }

    @Test
    public void enterClass() throws Exception {
        // The student joins before the host enters, so the host finds an existing member when the
        // room opens.
        Peer student = new Peer(GUEST, "Gus");
        enter(HOST, "Hana");
        assertEquals(course.scheduleNum, engine().channelId());
        assertEquals(3, RoomController.connectStage);
        assertTrue(room.roomManager.isClassMode());
        // The course's creator teaches it and the others attend it, as meet/join says.
        assertEquals(9, room.roomManager.getIdentity(HOST));
        assertEquals(6, room.roomManager.getIdentity(GUEST));
        assertEquals(View.VISIBLE, stage().getVisibility());
        assertEquals(View.GONE, room.headStageView.getVisibility());
        assertNotNull(stage().stageController.getHead(HOST));
        assertEquals(View.VISIBLE, room.toolsView.getVisibility());
        assertEquals(View.VISIBLE, room.toolsView.classSettingButton.getVisibility());
        // The closed chat and hands panels are out of sight, and no tool lies over the board.
        assertFalse(room.toolsView.chatEditText.isShown());
        assertFalse(room.toolsView.chatSend.isShown());
        assertFalse(room.toolsView.handsNum.isShown());
        // getLocationInWindow fills board with the board's left and top in window coordinates;
        // adding half the width and height gives its centre, so a board at left 100 that is 1000
        // wide puts the probe at x 600.
        int[] board = new int[2];
        room.coursewaresView.getLocationInWindow(board);
        assertTrue(room.coursewaresView.getWidth() > 0);
        assertFalse(room.toolsView.isTouchInsideTools(board[0] + room.coursewaresView.getWidth() / 2f,
                board[1] + room.coursewaresView.getHeight() / 2f));
        student.leave();
    }

    /**
     * Sends one DOWN, five MOVE events 20 ms apart and an UP at 200 ms, all sharing the same down
     * time so the view sees one gesture.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Step i sits i/5 of the way along, so dragging x from 200 to 400 moves through 240, 280,
        // 320, 360 and 400.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, toX, toY, 0));
        // Runs whatever the view posted in answer to the gesture before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two fingers on (x, y) move apart by spread pixels each way. */
    static void pinch(View view, float x, float y, float spread) {
        // Finger 0 goes down at x - 10, then finger 1 joins at x + 10, and both move outward in
        // five 20 ms steps. With x 500 and spread 100 the fingers end at 390 and 610.
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - 10, y, 0));
        for (int i = 0; i <= 5; i++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = x - 10 - spread * i / 5;
            coords[0].y = y;
            coords[1].x = x + 10 + spread * i / 5;
            coords[1].y = y;
            // Shifting 1 into the pointer index bits marks pointer index 1 as the finger going
            // down; at i 0 both fingers are 20 px apart.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            // Arguments after the coordinates are metaState 0, buttonState 0, x and y precision 1,
            // deviceId 0, edgeFlags 0, source 0 and flags 0.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        MotionEvent.PointerCoords[] end = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        end[0].x = x - 10 - spread;
        end[0].y = y;
        end[1].x = x + 10 + spread;
        end[1].y = y;
        // Finger 1 is lifted first, at full spread, so the final UP carries only finger 0 as
        // Android delivers it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, end, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x - 10 - spread, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void classStageLayoutsAndBigHeads() throws Exception {
        enter(HOST, "Hana");
        Peer guest = new Peer(GUEST, "Gus");
        Steps.until(() -> room.roomManager.userStates.containsKey(GUEST));
        // A guest who has joined is not seated on the stage until changeUserStage puts them there.
        assertNull(stage().stageController.getHead(GUEST));
        room.roomManager.changeUserStage(GUEST, true);
        Steps.until(() -> stage().stageController.getHead(GUEST) != null);

        // The layout mode is sent to the room and applied when it comes back.
        room.setLayout(1);
        // Layout numbers 1, 2, 3 and 0 map to the single, dual, spotlight and grid stage
        // controllers, each applied only once the room echoes it back.
        Steps.until(() -> stage().stageController instanceof SingleStageLayout);
        room.setLayout(2);
        Steps.until(() -> stage().stageController instanceof DualStageLayout);
        room.setLayout(3);
        Steps.until(() -> stage().stageController instanceof SpotlightHeadStage);
        room.setLayout(0);
        Steps.until(() -> stage().stageController instanceof GridHeadStage);
        // The grid controller is new, so the test waits for it to seat the guest again before
        // measuring that head.
        Steps.until(() -> stage().stageController.getHead(GUEST) != null);
        // Drains pending layout passes so the head has real bounds for the drag below.
        shadowOf(Looper.getMainLooper()).idle();

        // The teacher drags the student's head down from the seats: it becomes a big head, shared
        // under KV 0x05000000.
        View head = stage().stageController.getHead(GUEST);
        // A width above 1 shows the head has been laid out, so its centre is a real point on the
        // stage.
        assertTrue(head.getWidth() > 1);
        float x = head.getLeft() + head.getWidth() / 2f;
        float y = head.getTop() + head.getHeight() / 2f;
        drag(stage(), x, y, stage().getWidth() / 2f, stage().getHeight() / 2f);
        Steps.until(() -> stage().bigHeadMap.containsKey(GUEST));
        // Then pinches it bigger.
        int width = stage().bigHeadMap.get(GUEST).width;
        View big = stage().stageController.getHead(GUEST);
        pinch(stage(), big.getLeft() + big.getWidth() / 2f, big.getTop() + big.getHeight() / 2f, 100);
        Steps.until(() -> stage().bigHeadMap.get(GUEST).width > width);

        // A layout the room sends is applied: here the big heads are cleared by another teacher.
        TilesMessage tiles = new TilesMessage();
        // An empty tile array encodes a layout with no big heads, so applying it clears
        // bigHeadMap.
        tiles.data = new TilesMessage.Tile[0];
        JsonObject json = new JsonObject();
        MessageCodec.encode(tiles, json);
        // The guest's sdk stores the layout with version 9; the room picks it up as a change made
        // by another client.
        guest.sdk.setKv2(83886080L, GUEST, 9, json.toString().getBytes(), json.toString().length());
        Steps.until(() -> stage().bigHeadMap.isEmpty());
        guest.leave();
    }

    <T> T dialog(Class<T> type) {
        // Drains the looper first so a dialog shown by the preceding click has its fragment
        // transaction committed. The lookup uses the class's simple name as the tag, returns null
        // if nothing is shown under it, and the cast throws if another type holds that tag.
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    /** Taps a switch as a finger does, for the views that only act on a pressed switch. */
    static void press(CompoundButton button) {
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the last state bits the peer recorded for uid; false until any are recorded. Bits 18
     * give true for bit 16 and false for bit 4.
     */
    boolean bit(Peer peer, int uid, int bit) {
        Integer bits = peer.bits.get(uid);
        return bits != null && (bits & bit) != 0;
    }

    @Test
    public void teacherManagesMembersAndRoom() throws Exception {
        enter(HOST, "Hana");
        Peer guest = new Peer(GUEST, "Gus");
        Steps.until(() -> room.roomManager.userStates.containsKey(GUEST));
        room.toolsView.memberCheck.performClick();
        ClassMembersDialog dialog = dialog(ClassMembersDialog.class);
        ClassMemberView members = dialog.memberView;
        // Members are listed host first, then the guest, in join order.
        assertEquals(List.of(HOST, GUEST), members.memberData.data);

        // Unmute and mute all, then the carousel.
        dialog.getDialog().findViewById(R.id.btn_all_unmute).performClick();
        Steps.until(() -> CommonUtils.hasFlag(room.roomManager.stateBits, 2));
        // Thread.sleep passes wall-clock time, not the looper's clock, so it only spaces out steps
        // that read real time.
        Thread.sleep(600);
        dialog.getDialog().findViewById(R.id.btn_all_mute).performClick();
        Steps.until(() -> !CommonUtils.hasFlag(room.roomManager.stateBits, 2));
        Thread.sleep(600);
        members.carouselView.performClick();
        assertTrue(room.roomManager.loopCastEnabled);
        assertTrue(members.carouselSwitch.isChecked());

        // Per student: stage, big-screen, mic, pen, chat (on from the start), then kick out.
        int[][] switches = {{R.id.switch_stage, 2}, {R.id.switch_auth, 16}, {R.id.switch_mic, 1},
                {R.id.switch_auth_pen, 64}};
        for (int[] sw : switches) {
            row(members.membersList, members.memberData, GUEST).findViewById(sw[0]).performClick();
            Steps.until(() -> bit(guest, GUEST, sw[1]));
        }
        // Chat is on from the start, so one click clears bit 4 rather than setting it.
        row(members.membersList, members.memberData, GUEST).findViewById(R.id.switch_chat).performClick();
        Steps.until(() -> !bit(guest, GUEST, 4));
        // The guest keeps the stage head after all the other switches, since bit 2 was set first.
        assertNotNull(stage().stageController.getHead(GUEST));
        row(members.membersList, members.memberData, GUEST).findViewById(R.id.btn_remove).performClick();
        Steps.until(() -> bit(guest, GUEST, 8));

        // Room settings: lock, then the waiting room, where newcomers wait to be admitted or removed.
        Thread.sleep(600);
        dialog.getDialog().findViewById(R.id.btn_more).performClick();
        ClassMoreSettingView settings = dialog.moreSettingView;
        assertEquals(View.VISIBLE, settings.getVisibility());
        press(settings.lockSwitch);
        // The exact value 8 shows only the lock bit is on; 1048576 below likewise shows the second
        // press cleared the lock.
        Steps.until(() -> room.roomManager.stateBits == 8);
        assertTrue(members.membersTitle.getText().toString().contains(activity.getString(R.string.str_class_locked)));
        press(settings.lockSwitch);
        press(settings.wrSwitch);
        Steps.until(() -> room.roomManager.stateBits == 1048576);
        assertTrue(settings.wrSwitch.isChecked());
        assertFalse(settings.lockSwitch.isChecked());
        assertEquals(View.VISIBLE, members.waitingRoomTitle.getVisibility());

        // These two join while the waiting room is on, so they land in waitingMemberData rather
        // than memberData.
        Peer ivy = new Peer(9, "Ivy");
        Peer jo = new Peer(10, "Jo");
        Steps.until(() -> members.waitingMemberData.data.size() == 2);
        dialog.getDialog().findViewById(R.id.btn_all_in).performClick();
        Steps.until(() -> members.memberData.data.containsAll(List.of(9, 10)));
        // Kim arrives after the others were admitted and is then removed with the rest of the
        // waiting list.
        Peer kim = new Peer(11, "Kim");
        Steps.until(() -> members.waitingMemberData.data.size() == 1);
        dialog.getDialog().findViewById(R.id.btn_all_out).performClick();
        Steps.until(() -> bit(kim, 11, 8));
        guest.leave();
        ivy.leave();
        jo.leave();
        kim.leave();
    }

    @Test
    public void classSettings() throws Exception {
        enter(HOST, "Hana");
        Peer guest = new Peer(GUEST, "Gus");
        Steps.until(() -> room.roomManager.userStates.containsKey(GUEST));
        room.toolsView.classSettingButton.performClick();
        ClassSettingFragment settings = dialog(ClassSettingFragment.class);
        ClassSettingView view = settings.classSettingView;

        // Own mic and camera: on in the class, then off.
        Steps.until(() -> room.avController.localAudioStarted && room.avController.localVideoStarted);
        press(view.micSwitch);
        Steps.until(() -> view.micSwitch.isChecked());
        press(view.micSwitch);
        // Turning the mic off also drops the host from audioUids, not just the switch.
        Steps.until(() -> !view.micSwitch.isChecked() && !room.roomManager.audioUids.contains(HOST));
        press(view.cameraSwitch);
        Steps.until(() -> view.cameraSwitch.isChecked());
        press(view.cameraSwitch);
        Steps.until(() -> !room.avController.localVideoStarted && !view.cameraSwitch.isChecked());

        // Allow students' mics.
        press(view.allowMicSwitch);
        Steps.until(() -> room.roomManager.isBigHeadOn());

        // Layout mode: the layout lock is taken, then the page picks the mode for the room.
        view.setLayoutButton.performClick();
        Steps.until(() -> room.roomManager.locked);
        view.setLayoutButton.performClick();
        SetLayoutModeView layout = settings.setLayoutModeView;
        assertEquals(View.VISIBLE, layout.getVisibility());
        // Each pair is a mode's view id and the number that both roleState and the stage's layout
        // type become.
        int[][] modes = {{R.id.v_mode_public, 3}, {R.id.v_mode_cw_1v1, 1}, {R.id.v_mode_1v1, 2}, {R.id.v_mode_private, 0}};
        for (int[] mode : modes) {
            // Mode 3 uses the page already open; for each later mode the page is reopened and the
            // lock taken again after btn_ok.
            if (mode[1] != 3) {
                room.toolsView.classSettingButton.performClick();
                settings = dialog(ClassSettingFragment.class);
                settings.classSettingView.setLayoutButton.performClick();
                Steps.until(() -> room.roomManager.locked);
                settings.classSettingView.setLayoutButton.performClick();
                layout = settings.setLayoutModeView;
            }
            layout.findViewById(mode[0]).performClick();
            layout.findViewById(R.id.btn_ok).performClick();
            Steps.until(() -> room.roomManager.roleState == mode[1] && stage().stageController.getLayoutType() == mode[1]);
        }

        // The audio/video report needs a user picked and a description of 6 characters or more.
        room.toolsView.classSettingButton.performClick();
        settings = dialog(ClassSettingFragment.class);
        settings.getDialog().findViewById(R.id.btn_audio_report).performClick();
        AudioReportView report = settings.audioReportView;
        assertEquals(View.VISIBLE, report.getVisibility());
        // With no user picked the button stays off even with a long enough description.
        report.descInput.setText("no sound at all");
        assertFalse(report.startButton.isEnabled());
        row(report.list, report.adapter, report.items.get(0)).performClick();
        assertTrue(report.startButton.isEnabled());
        // "hiss" has 4 characters, under the 6 needed, so picking a user is not enough.
        report.descInput.setText("hiss");
        assertFalse(report.startButton.isEnabled());
        report.descInput.setText("no sound");
        report.startButton.performClick();
        // The sent report reaches the guest as the latest control message it recorded.
        Steps.until(() -> guest.ctrl.get(guest.ctrl.size() - 1).contains("\"type\":47"));
        guest.leave();
    }

    @Test
    public void handsUpPutsStudentOnStage() throws Exception {
        enter(HOST, "Hana");
        Peer guest = new Peer(GUEST, "Gus");
        Steps.until(() -> room.roomManager.userStates.containsKey(GUEST));
        NickNameMessage hand = new NickNameMessage();
        hand.uid = GUEST;
        hand.nick_name = "Gus";
        JsonObject json = new JsonObject();
        MessageCodec.encode(hand, json);
        // The guest raises a hand with a NickNameMessage naming itself, sent as a control message;
        // the host's counter then reads 1.
        guest.sdk.sendCtrlMessage(0, 3, json.toString().getBytes());
        Steps.until(() -> "1".equals(room.toolsView.handsNum.getText().toString()));
        room.toolsView.handsList.performClick();
        HandsListDialog hands = dialog(HandsListDialog.class);
        assertEquals(List.of(GUEST), hands.adapter.data);
        row(hands.handsView, hands.adapter, GUEST).findViewById(R.id.btn_put_on_stage).performClick();
        // Putting the student on stage shows on the guest's side as bit 2, the same bit the stage
        // switch sets.
        Steps.until(() -> bit(guest, GUEST, 2));
        Steps.until(() -> stage().stageController.getHead(GUEST) != null);
        guest.leave();
    }

    @Test
    public void likesPraiseAndRanking() throws Exception {
        enter(HOST, "Hana");
        Peer guest = new Peer(GUEST, "Gus");
        Steps.until(() -> room.roomManager.userStates.containsKey(GUEST));
        room.roomManager.changeUserStage(GUEST, true);
        Steps.until(() -> stage().stageController.getHead(GUEST) != null);
        // The likes reach the room; the first praise starts to play.
        ReflectionHelpers.callInstanceMethod(PanoMirodexSdk.instance, "jnicb_onLikeNotify", ClassParameter.from(int.class, 2),
                ClassParameter.from(int[].class, new int[] {GUEST, HOST}), ClassParameter.from(int[].class, new int[] {2, 1}));
        // runOneTask runs a single posted task, so the first praise is checked before later tasks
        // run.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, room.praiseLayout.getVisibility());
        assertEquals(GUEST, room.praiseUid);
        // The queue still holds both entries while the first praise plays.
        assertEquals(2, room.praiseQueue.size());
        assertEquals(View.VISIBLE, room.likesListView.getVisibility());
        assertEquals(GUEST, room.likesListView.items.get(0).uid);
        // The guest's 2 likes rank first, above the host's 1.
        assertEquals(1, room.likesListView.items.get(0).ranking);
        assertEquals(HOST, room.likesListView.items.get(1).uid);

        // When the praise animation ends, the praise flies onto the head, whose count goes up, and
        // the next praise plays.
        Steps.until(() -> stage().stageController.getHead(GUEST).praiseCount == 1);
        assertEquals(HOST, room.praiseUid);
        Steps.until(() -> room.praiseLayout.getVisibility() == View.GONE);
        assertTrue(room.praiseQueue.isEmpty());
        guest.leave();
    }

    @Test
    public void quizAnswerCard() throws Exception {
        Peer host = new Peer(HOST, "Hana");
        enter(GUEST, "Gus");
        // Two questions: three choices with only the second right, then two choices both right.
        String quiz = "[{\"choice\":[\"1\",\"2\",\"3\"],\"answer\":[false,true,false]},"
                + "{\"choice\":[\"x\",\"y\"],\"answer\":[true,true]}]";
        server("jnicb_onQuizCardNotify", ClassParameter.from(int.class, 1), ClassParameter.from(String.class, quiz));
        AnswerView card = room.answerView;
        assertEquals(View.VISIBLE, room.toolBoxLayout.getVisibility());
        Steps.until(() -> card.checkBoxes.size() == 3);
        // Commit is disabled until a choice is ticked; ticking index 1 records the answer B.
        assertFalse(card.commitButton.isEnabled());
        card.checkBoxes.get(1).performClick();
        card.commitButton.performClick();
        Steps.until(() -> card.currentIndex == 1 && card.checkBoxes.size() == 2);
        assertEquals("B", card.answers.get(0).myAnswer);

        // My answers from before (another device, a rejoin) are restored.
        server("jnicb_onQuizCardAnsNotify", ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "[{\"quizIdx\":0,\"answer\":\"C\"}]"));
        assertEquals("C", card.answers.get(0).myAnswer);
        server("jnicb_onQuizFinishNotify");
        Steps.until(() -> card.resultLayout.getVisibility() == View.VISIBLE);
        // Tool ids as used here: 4 quiz, 3 responder, 2 dice, 1 timer; destroying one drops its
        // view from the room.
        server("jnicb_onDestroyTool", ClassParameter.from(int.class, 4));
        assertNull(room.answerView);
        assertEquals(View.GONE, room.toolBoxLayout.getVisibility());
        host.leave();
    }

    @Test
    public void responderDiceAndTimers() throws Exception {
        Peer host = new Peer(HOST, "Hana");
        enter(GUEST, "Gus");
        server("jnicb_onPreemtAnsNotify", ClassParameter.from(String.class, "{\"state\":2,\"prepareTime\":3000,\"processTime\":10000}"));
        assertNotNull(room.raceView);
        // A prepareTime of 3000 ms shows as a 3 second countdown.
        assertEquals(3, room.raceView.countdownSeconds);
        // A student may answer once the countdown is over; the first to answer wins for everyone.
        assertTrue(room.roomManager.isSelfStudent());
        assertFalse(room.raceView.isEnabled());
        // Four seconds on the looper clock passes the 3 second preparation, which enables the
        // responder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(room.raceView.isEnabled());
        room.raceView.performClick();
        Steps.until(() -> room.raceView.responded);
        // The winner's name is shown in the responder's last child view.
        TextView winner = (TextView) room.raceView.getChildAt(room.raceView.getChildCount() - 1);
        assertEquals("Gus", winner.getText().toString());
        server("jnicb_onDestroyTool", ClassParameter.from(int.class, 3));
        assertNull(room.raceView);

        server("jnicb_onDiceNotify", ClassParameter.from(int.class, HOST), ClassParameter.from(int.class, 5));
        assertEquals(5, room.diceView.point);
        server("jnicb_onDestroyTool", ClassParameter.from(int.class, 2));
        assertNull(room.diceView);

        server("jnicb_onTimerNotify", ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 90000),
                ClassParameter.from(int.class, 0));
        assertNotNull(room.countdownView);
        // 90000 ms is 1 minute 30 seconds, so the minute ones digit is 1 and the seconds tens
        // digit is 3.
        assertEquals(1, room.countdownView.minuteOnes);
        assertEquals(3, room.countdownView.secondTens);
        server("jnicb_onDestroyTool", ClassParameter.from(int.class, 1));
        assertNull(room.countdownView);

        // The group discussion ends: the seconds left before the main class come back count down.
        server("jnicb_onGroupBaseInfoNotify", ClassParameter.from(String.class,
                "{\"groupId\":2,\"groupState\":4,\"countDownEndSeconds\":10}"));
        View groupCountDown = room.toolsView.groupCountDownView;
        assertEquals(View.VISIBLE, groupCountDown.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(room.toolsView.groupCountDownView.countDownText.getText().toString().startsWith("Back to the main class in"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, groupCountDown.getVisibility());
        host.leave();
    }

    @Test
    public void trialClassClockWarnsThenEnds() throws Exception {
        course.roomType = "TRIAL";
        // endTime is in seconds, 30 seconds ahead, which is inside the last minute.
        course.endTime = System.currentTimeMillis() / 1000 + 30;
        signInAs(backend, GUEST, "Gus");
        controller = Robolectric.buildActivity(CourseActivity.class, courseIntent()).setup();
        activity = controller.get();
        room = (ClassRoomPage) activity.courseController;
        Steps.until(() -> room.avController.channelJoined);
        CourseTimerView clock = activity.findViewById(R.id.v_course_timer);
        // Two seconds of ticks are enough for the clock to show its trial text and give the
        // one-minute warning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(clock.getText().toString().matches("Trial \\d\\d:\\d\\d"));
        assertTrue(clock.minuteWarned);
        assertEquals(activity.getString(R.string.course_remain_1_minute), ShadowToast.getTextOfLatestToast());
        assertFalse(clock.overWarned);
        // The time runs out (the end moves into the past rather than waiting) and the clock ticks.
        clock.endTimestamp = clock.startTimestamp;
        clock.onChronometerTick(clock);
        assertTrue(clock.overWarned);
        // In class mode the class over closes the room with a toast.
        assertEquals(activity.getString(R.string.str_class_over), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whiteboardGuideOnFirstBoard() throws Exception {
        Peer host = new Peer(HOST, "Hana");
        enter(GUEST, "Gus");
        byte[] board = "{\"ver\":1,\"type\":43,\"data\":{\"state_bits\":1,\"master\":7}}".getBytes();
        // The host stores an opened board with version 1, the first board this guest sees.
        host.sdk.setKv2(150994944L, HOST, 1, board, board.length);
        Steps.until(() -> room.whiteboardGuideDialog != null && room.whiteboardGuideDialog.getDialog() != null);
        WhiteboardGuideDialog guide = room.whiteboardGuideDialog;
        assertTrue(guide.getDialog().isShowing());
        guide.getDialog().findViewById(R.id.btn_i_know).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isAdded());
        // Only the first board brings the guide.
        host.sdk.setKv2(150994944L, HOST, 2, board, board.length);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide == room.whiteboardGuideDialog);
        host.leave();
    }

    @Test
    public void studentLeavesAtOnce() throws Exception {
        Peer host = new Peer(HOST, "Hana");
        enter(GUEST, "Gus");
        room.toolsView.handCheck.performClick();
        // Raising a hand reaches the host as a control message of type 2 before the student
        // leaves.
        Steps.until(() -> !host.ctrl.isEmpty() && host.ctrl.get(0).contains("\"type\":2"));
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
        // A student leaving closes no room on the backend.
        assertEquals(0, rooms.closed.size());
        host.leave();
    }

    @Test
    public void teacherEndsClassOrLeavesGroup() throws Exception {
        enter(HOST, "Hana");
        // In a group discussion the sheet also offers to leave the group.
        server("jnicb_onGroupBaseInfoNotify", ClassParameter.from(String.class, "{\"groupId\":2,\"groupState\":1}"));
        assertTrue(room.roomManager.isInGroup());
        // The group's active speakers are reported while the group-ASL switch is on.
        server("jnicb_onGroupAslSwitchNotify", ClassParameter.from(int.class, 1));
        assertTrue(room.groupAslPoller.running);
        server("jnicb_onGroupAslSwitchNotify", ClassParameter.from(int.class, 0));
        assertFalse(room.groupAslPoller.running);
        activity.findViewById(R.id.back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        room.exitDialog.getDialog().findViewById(R.id.btn_leave_group).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the group keeps the activity open; only the class over button below finishes it.
        assertFalse(activity.isFinishing());
        // The room puts the teacher back in the main class.
        assertFalse(room.roomManager.isInGroup());

        activity.findViewById(R.id.back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        room.exitDialog.getDialog().findViewById(R.id.btn_over).performClick();
        Steps.until(() -> activity.isFinishing());
        // Ending the class closes exactly this course on the backend, once.
        assertEquals(List.of(course.id), rooms.closed);
    }
}
