package app.classroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.welvavia.crm.R;
import com.welvavia.crm.room.likes.LikesListView;
import com.welvavia.crm.views.GroupCountDownView;
import com.welvavia.crm.rtcroom.views.ClassHeadStageView;
import com.welvavia.crm.views.roomtools.CourseTimerView;

import app.cache.JsonUtils;
import app.live.likes.LikesComparator;
import app.mirodex.callback.MirodexListener;
import app.net.cmd.BaseCommand;
import app.net.cmd.LayoutMessage;
import app.net.cmd.MessageCodec;
import app.net.cmd.PraiseView;
import app.room.dialog.BottomActionDialog;
import app.room.dialog.MessageDialog;
import app.room.dialog.WhiteboardGuideDialog;
import app.room.user.RankedUser;
import app.room.user.RoomInfo;
import app.ui.widgets.GroupCountdownTimer;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The class-mode room page. It runs on the meeting page's layout and messaging and adds the state
 * the class-mode helpers work on: the exit sheet, the whiteboard guide, the class head stage and
 * the praise animation that flies into a user's head.
 */
public class ClassRoomPage extends ClassRoomView {
    public BottomActionDialog exitDialog;
    public WhiteboardGuideDialog whiteboardGuideDialog;
    public CompoundButton tabButton;
    public TextView signalText;
    public TextView badNetText;

    public ClassHeadStageView classHeadStageView;
    public View praiseLayout;
    public View praiseBg;
    public View praiseView;
    public LottieAnimationView praiseAnimation;
    /**
     * The praise now playing, as startPraise set it.
     */
    public int praiseUid;
    public boolean praiseBigView;
    public int praiseViewX;
    public int praiseViewY;
    /**
     * Praises waiting their turn; the head of the list is the one playing, and the end task starts
     * the next one.
     */
    public final List<PraiseView> praiseQueue = new ArrayList<>();
    /** The praise ranking, shown once the first praise arrives. */
    public LikesListView likesListView;

    public ClassRoomPage(AppCompatActivity activity, RoomInfo roomInfo) {
        super(activity, roomInfo);
    }

    /**
     * Runs inside the base constructor, like the meeting layout it builds on, so the fields set
     * here must keep having no initialisers. The class head stage takes the meeting stage's place,
     * and the class-mode exit sheet and invite panel replace the meeting ones.
     */
    @Override
    public void initLayout() {
        super.initLayout();
        // The meeting stage is only hidden, not removed, so code that still refers to it keeps
        // working.
        headStageView.setVisibility(View.GONE);
        classHeadStageView = new ClassHeadStageView(activity, null);
        stageLayout.addView(classHeadStageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Passing rootLayout as the parent without attaching gives the inflated view the root's
        // layout params; it is then added by hand.
        View praise = LayoutInflater.from(activity).inflate(R.layout.view_class_praise, rootLayout, false);
        rootLayout.addView(praise);
        praiseLayout = praise.findViewById(R.id.v_praise_layout);
        praiseBg = praise.findViewById(R.id.v_praise_bg);
        praiseView = praise.findViewById(R.id.iv_praise);
        praiseAnimation = praise.findViewById(R.id.v_praise_anim);
        likesListView = praise.findViewById(R.id.v_likes_list);

        contentLayout.findViewById(R.id.back_btn).setOnClickListener(new BackClickListener(this));
        inviteTagView.setOnClickListener(new ParticipantsClickListener(this));
        ((CourseTimerView) contentLayout.findViewById(R.id.v_course_timer))
                .setCourseTimerListener(new CourseOverListener(this));
    }

    /**
     * Puts the user's head on the class stage while the user is the teacher or is on stage (bit
     * 2), and takes it off otherwise; the own head the stage keeps itself.
     */
    public final void refreshStageHead(int uid) {
        // A user missing from userStates, for example one just removed, falls through to removal.
        app.room.user.UserInfo user = roomManager.userStates.get(uid);
        if (user != null && (uid == getHostId() || CommonUtils.hasFlag(user.state_bits, 2))) {
            classHeadStageView.stageController.updateUser(user);
        } else if (uid != getUid()) {
            classHeadStageView.stageController.removeHead(uid, false);
        }
    }

    @Override
    public void onUserAdded(MirodexListener.UserInfo user) {
        super.onUserAdded(user);
        if (user != null) {
            refreshStageHead(user.uid);
        }
    }

    @Override
    public void onUserRemoved(MirodexListener.UserInfo user) {
        super.onUserRemoved(user);
        if (user != null) {
            refreshStageHead(user.uid);
        }
    }

    /**
     * A user's new state also reaches the member list and class settings, which show it.
     */
    @Override
    public void onUserStateNotify(int nouse, int uid, int state) {
        super.onUserStateNotify(nouse, uid, state);
        refreshStageHead(uid);
        roomManager.dispatchUserEvent(uid);
    }

    /**
     * The big heads (KV 0x05000000) go to the class stage; a delete clears them all.
     */
    @Override
    public void onKvOp(int globalIdHigh, long key, int oper, int ver, byte[] data) {
        // The class head key never reaches the base page. Its version is stored before the message
        // is handled. Only a live op with globalIdHigh 2 passes mode 2; a sync always passes 1.
        if (key == 83886080L) {
            roomManager.setKvVersion(key, ver);
            classHeadStageView.stageController.handleMirodexMessage(globalIdHigh == 2 ? 2 : 1, new String(data));
            return;
        }
        super.onKvOp(globalIdHigh, key, oper, ver, data);
        // The guide check runs after the base page has handled the board.
        showBoardGuide(key);
    }

    @Override
    public void onKvSync(int globalIdHigh, long key, int oper, int ver, byte[] data) {
        if (key == 83886080L) {
            roomManager.setKvVersion(key, ver);
            classHeadStageView.stageController.handleMirodexMessage(1, new String(data));
            return;
        }
        super.onKvSync(globalIdHigh, key, oper, ver, data);
        showBoardGuide(key);
    }

    /**
     * The whiteboard guide is shown once, when the first board (KV 0x09000000) comes up.
     */
    public final void showBoardGuide(long key) {
        if (key == 150994944L && whiteboardGuideDialog == null
                && coursewaresView.getVisibility() == View.VISIBLE) {
            // post() runs the task on the UI thread after the current callback returns.
            coursewaresView.post(new ShowBoardViewTask(this));
        }
    }

    /**
     * The layout mode (0 private, 3 public, 1 courseware 1v1, 2 1v1) is sent to the rest of the
     * room and applied here at once.
     */
    @Override
    public void setLayout(int layout) {
        LayoutMessage message = new LayoutMessage();
        message.layout = layout;
        // The message goes out first, then the layout is applied here. Receivers apply it in
        // onCtrlMessage, where type 46 is read as a LayoutMessage.
        roomManager.sendCtrlMessage(0, 1, message);
        applyLayout(layout);
    }

    /**
     * The layout codes pick the class stage's layout: they are the stage types (0 grid, 1 single,
     * 2 dual, 3 spotlight).
     */
    public final void applyLayout(int layout) {
        roomManager.roleState = layout;
        classHeadStageView.pendingMode = layout;
        classHeadStageView.updateStageLayout();
    }

    @Override
    public void onCtrlMessage(int fromUid, int toUid, int msgId, byte[] data, int dataLen) {
        try {
            // A decode failure, a null command or any other type is logged and falls through to
            // the base handler, so a bad message never blocks it.
            BaseCommand command = MessageCodec.decode(new String(data));
            if (command.getType() == 46) {
                applyLayout(command.cast(LayoutMessage.class).layout);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCtrlMessage(fromUid, toUid, msgId, data, dataLen);
    }

    /**
     * Resource lock 1 is the class layout lock: the layout page opens only while this user holds
     * it, and leaving the page releases it.
     */
    @Override
    public void onScreenShareRequest(int requestId, int requestType, int requestUid) {
        if (requestType == 1) {
            // Only requestId 0 sets the lock as held; any other answer clears it. The base page
            // never sees lock 1.
            roomManager.locked = requestId == 0;
            return;
        }
        super.onScreenShareRequest(requestId, requestType, requestUid);
    }

    @Override
    public void onShareStopped(int resId, int err) {
        if (resId == 1) {
            // Stopping resource 1 always clears the lock and stays out of the base handler.
            roomManager.locked = false;
            return;
        }
        super.onShareStopped(resId, err);
    }

    /**
     * In class mode a user's mic and camera are the class bits 1 and 128 the room keeps, which the
     * member list and class settings show. The own mic and camera also start or stop here, with
     * the mute bit set first so that the state updates keep them as chosen.
     */
    @Override
    public void setMicOn(int uid, boolean isOn) {
        if (uid == getUid()) {
            setLocalAv(1, !isOn);
        }
        roomManager.setUserCtrl(isOn ? 3 : 4, uid, 1);
        if (uid == getUid()) {
            // Only the own mic goes through the base page; other users change only through the
            // class bits.
            super.setMicOn(uid, isOn);
        }
    }

    @Override
    public void setCameraOn(int uid, boolean isOn) {
        if (uid == getUid()) {
            setLocalAv(2, !isOn);
        }
        roomManager.setUserCtrl(isOn ? 3 : 4, uid, 128);
        if (uid == getUid()) {
            super.setCameraOn(uid, isOn);
        }
    }

    /**
     * What the class settings answer when the own mic cannot simply open: 1 the teacher does not
     * allow students' mics; 4 a teacher off stage goes on stage with the mic on once confirmed.
     */
    @Override
    public void setPageNumber(int mode) {
        Bundle args = new Bundle();
        // Every mode other than 1 gets the on-stage message and a confirm listener.
        args.putString("message", CommonUtils.getStringById(mode == 1 ? R.string.mic_not_allowed : R.string.mic_needs_stage));
        args.putBoolean("isOnlyOk", mode == 1);
        messageDialog = MessageDialog.newInstance(args);
        if (mode != 1) {
            messageDialog.confirmListener = new DelayedTabCheck(this, false, mode);
        }
        messageDialog.show(activity.getSupportFragmentManager());
    }

    /**
     * Group discussion info (GroupBaseInfo): the room's group state. While the discussion ends
     * (state 4) the tools count down the seconds left before everyone is back in the main class.
     */
    @Override
    public void onToken(String json) {
        whiteboard.sync.model.RoomInfo group = JsonUtils.fromJson(json, whiteboard.sync.model.RoomInfo.class);
        // Stored even when parsing gives null, which clears the previous group info.
        roomManager.groupInfo = group;
        if (group != null && group.groupState == 4 && group.countDownEndSeconds > 0) {
            GroupCountDownView view = toolsView.groupCountDownView;
            // An earlier countdown is cancelled first, so a repeated state-4 message never runs
            // two timers.
            view.cancelCountDown();
            // Seconds become milliseconds as a long, e.g. 30 gives 30000 ms ticking every 1000 ms.
            view.countDownTimer = new GroupCountdownTimer(view, group.countDownEndSeconds * 1000L, 1000L).start();
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Praise counts per user (native LikeNotify): each user whose count went up gets the praise
     * animation, one after another, and the ranking is sorted again.
     */
    @Override
    public void onIntArrays(int count, int[] uids, int[] likes) {
        if (uids == null || likes == null) {
            return;
        }
        // The count is capped by both array lengths, so a count larger than either array cannot
        // overrun.
        for (int i = 0; i < count && i < uids.length && i < likes.length; i++) {
            app.room.user.UserInfo user = roomManager.userStates.get(uids[i]);
            // Only a rise plays a praise. If the stored count is 3, a notify with 5 plays one
            // praise and stores 5, and a repeated 5 plays nothing.
            if (user != null && likes[i] > user.likes) {
                user.likes = likes[i];
                PraiseView entry = new PraiseView();
                entry.praiseUid = user.uid;
                entry.isPriseBigView = classHeadStageView.stageController.isInBigMap(user.uid);
                praiseQueue.add(entry);
                // Only the head of the queue plays; the end task starts the next one.
                if (praiseQueue.size() == 1) {
                    startPraise(entry.praiseUid, entry.isPriseBigView, entry.praiseViewX, entry.praiseViewY);
                }
            }
        }
        // The ranking is rebuilt from every user on each notify, even if no count rose.
        likesListView.items.clear();
        for (app.room.user.UserInfo user : roomManager.userStates.values()) {
            likesListView.items.add(new RankedUser(user));
        }
        Collections.sort(likesListView.items, new LikesComparator(likesListView));
        for (int i = 0; i < likesListView.items.size(); i++) {
            // Ranks start at 1 after sorting, so three users get 1, 2 and 3.
            likesListView.items.get(i).ranking = i + 1;
        }
        likesListView.adapter.notifyDataSetChanged();
        likesListView.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the praise animation for uid; when it ends, PraiseAnimListener flies the praise icon
     * from (x, y) towards the user's head, a big praise shrinking less.
     */
    public void startPraise(int uid, boolean big, int x, int y) {
        praiseUid = uid;
        praiseBigView = big;
        praiseViewX = x;
        praiseViewY = y;
        praiseLayout.setVisibility(View.VISIBLE);
        praiseBg.setAlpha(1.0F);
        praiseView.setVisibility(View.INVISIBLE);
        praiseAnimation.setVisibility(View.VISIBLE);
        // Old listeners are removed so an earlier PraiseAnimListener does not also fire when this
        // play ends.
        praiseAnimation.removeAllAnimatorListeners();
        praiseAnimation.addAnimatorListener(new PraiseAnimListener(this));
        praiseAnimation.playAnimation();
    }
}
