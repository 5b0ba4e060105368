/*
 * Runs the classroom screen. It builds the meeting layout and turns room-server callbacks
 * (connection, user state bits, control, chat and key-value messages) into updates of the
 * courseware, tool bar, head stage and floating tools. It also starts or stops local audio and
 * video through avController. Per-user state lives in roomManager.userStates, and most decisions
 * test single bits of a user's state_bits or of the room-wide roomManager.stateBits. Whiteboard
 * objects need ids from the SDK: a tag-0 id notify stores the course's id range, text typed in the
 * bottom input takes the next id from it, and queued objects wait in pendingBoardObjects until a
 * tag-1 notify supplies their z value and they are sent as key-value entries. Connection progress
 * is written to RoomController.connectStage, and destroyRoom releases views, timers and the
 * headset receiver before the base class tears down.
 */
package app.classroom;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welvavia.crm.R;
import com.welvavia.crm.app.App;
import com.welvavia.crm.room.coursewares.CoursewaresView;
import com.welvavia.crm.room.tools.RoomToolsView;
import com.welvavia.crm.room.wait.WaitRoomView;
import com.welvavia.crm.rtcroom.views.MeetingBigHeadView;
import com.welvavia.crm.rtcroom.views.MeetingHeadStageView;
import com.welvavia.crm.rtcroom.views.MeetingHeadView;
import com.welvavia.crm.views.AppFrameLayout;
import com.welvavia.crm.views.AppSwitch;
import com.welvavia.crm.views.roomtools.CourseTimerView;
import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.IVideoRender;
import com.welvavia.rtc.api.model.RtcAudioLevel;
import com.welvavia.mirodex.PanoMirodexSdk;

import app.core.media.WhiteboardPager;
import app.core.PrefsStore;
import app.core.ServerConfig;
import app.cache.TimeoutHandler;
import app.cache.PermissionUtils;
import app.quiz.answer.AnswerView;
import app.db.AtomicIdDao;
import app.filecache.PhotoCapture;
import app.filecache.ShareTagWindow;
import app.meeting.head.StageSnapToEdgeTask;
import app.net.cmd.AtomicTagInfo;
import app.net.cmd.BaseCommand;
import app.net.cmd.ChatCommand;
import app.net.cmd.ChatMessage;
import app.net.cmd.DrawCommand;
import app.net.cmd.ElementCommand;
import app.net.cmd.MasterStateMessage;
import app.net.cmd.MessageCodec;
import app.net.cmd.QuestionItem;
import app.net.cmd.RequestMessage;
import app.core.main.listener.PageChangeListener;
import app.room.control.RoomMirodexController;
import app.room.dialog.BottomActionDialog;
import app.room.dialog.InviteInfoDialog;
import app.room.dialog.MembersDialog;
import app.room.dialog.ReconnectDialog;
import app.room.dialog.TwoButtonDialog;
import app.room.user.RoomInfo;
import app.room.user.UserEventListener;
import app.room.user.UserInfo;
import app.rtc.call.AudioRouteController;
import app.rtc.call.LoudspeakerClickListener;
import app.rtc.call.RtcCallManager;
import app.mirodex.callback.AppLog;
import app.mirodex.callback.MirodexListener;
import app.ui.overlay.CountDownTimerView;
import app.ui.overlay.DiceView;
import app.ui.overlay.ResponderView;
import app.util.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

// 课堂界面实现，处理课件、工具栏、音视频及信令回调
public class ClassRoomView extends RoomController implements PageChangeListener,
        RoomToolsView.PenStateListener, CoursewaresView.OnSizeChangeListener,
        UserEventListener {

    /**
     * Log tag for this class's own debug, info and error lines; room-server events log under
     * "LOG_MIRODEX" and media flow under "LOG_TAG_AV_FLOW" instead.
     */
    public static final String TAG = "b0";
    public FrameLayout toolBoxLayout;
    /**
     * Set by updateStatus when it toggles the bottom input, so the ACTION_UP that follows in
     * handleTouchEvent neither closes the input nor toggles the bars; handleTouchEvent clears it
     * again.
     */
    public boolean skipNextTouch;
    public TextView studentCountView;
    public TextView courseTitleView;
    public CoursewaresView coursewaresView;
    public RoomToolsView toolsView;
    public FrameLayout stageLayout;
    public FrameLayout screenLayout;
    public MeetingHeadStageView headStageView;
    public View opLayout; // 底部操作栏 classin_op_layout
    public Animation bottomHideAnim;
    public Animation bottomShowAnim;
    public View bottomEditLayout; // 底部
    public View titleLayout;
    public Animation topHideAnim;
    public Animation topShowAnim;
    /**
     * Five-second timer created in initLayout whose callback hides both bars; showBottomOps and
     * taps on the bars restart it, and destroyRoom cancels it and sets it to null.
     */
    public TimeoutHandler hideTimer;
    public ImageView loudspeakerView; // 扬声器
    public AudioRouteController headsetMonitor; // 耳机插拔监听
    public View inviteTagView;
    /**
     * Whether the local user could use the camera when a photo started; setMuted records it before
     * stopping local video, and restoreLocalVideo restarts video only when it is true.
     */
    public boolean cameraWasOn;
    public View cameraSwitchView;
    public WaitRoomView waitRoomView;
    public AppSwitch audioSwitch;
    public AppSwitch videoSwitch;
    public AppSwitch membersSwitch;
    public AppSwitch shareScreenSwitch;
    public View shareScreenView;
    public View sharingStateView;
    public AppFrameLayout rootLayout;
    public int statusBarHeight;
    public ReconnectDialog reconnectDialog;
    public BottomActionDialog exitDialog;
    public TwoButtonDialog requestAvDialog;
    /**
     * Both race times are held in whole seconds, taken from the milliseconds in race-state JSON;
     * prepareTime seeds the responder countdown when its view is first built.
     */
    public int processTime;
    public int prepareTime;
    public AnswerView answerView;
    public DiceView diceView;
    public ResponderView raceView;
    public CountDownTimerView countdownView;
    /**
     * First-in, first-out queue: each entry added by addPendingBoardObject requests one atomic id,
     * and each tag-1 notify without a zOrderCallback takes the head, so objects get z values in
     * the order they were queued.
     */
    public List<DrawCommand.BoardDetail> pendingBoardObjects;
    /**
     * Coordinates of the last ACTION_DOWN, compared on ACTION_UP to tell a tap (both moves under 6
     * px) from a drag.
     */
    public float touchDownX;
    public float touchDownY;
    public PhotoCapture recorder;

    /**
     * Set by onClassOver once the class-over notice arrives.
     */
    public boolean finishedFlag;
    public InviteInfoDialog inviteInfoDialog;
    public MembersDialog membersDialog;
    public InviteCallback callback;

    {
        // The list is created in an instance initializer, so it exists before the constructor body
        // calls enterRoom().
        pendingBoardObjects = new ArrayList<>();
    }

    public ClassRoomView(AppCompatActivity activity, RoomInfo collection) {
        // The headset monitor is built only after enterRoom(), with avController and whatever
        // loudspeakerView holds at that moment; onQualityResult later registers its receiver and
        // destroyRoom unregisters it.
        super(activity, collection);
        callback = new InviteCallback(this);
        enterRoom();
        // 初始化一个检测耳机容器的类
        headsetMonitor = new AudioRouteController(this.activity, avController, loudspeakerView);

    }

    // ClassRoomView 回复 音视频请求
    public static void replyAvRequest(ClassRoomView classRoomView, int requestType, boolean hasPermission) {
        // When the room flag allows the device, the student answers by unmuting through
        // sendMeetCtrl with isMute false, which sends a control only if the current bits show the
        // device muted; otherwise a RequestMessage of the same type goes back to the host as a
        // control message.
        if (hasPermission) {
            MirodexListener.UserInfo info = classRoomView.getCurrentUser();
            if (info != null) {
                classRoomView.sendMeetCtrl(info.state_bits, requestType, false);
            }
        } else {
            RequestMessage requestMsg = new RequestMessage();
            requestMsg.requestType = requestType;
            classRoomView.roomManager.sendCtrlMessage(classRoomView.getHostId(), 1, requestMsg);
        }
    }

    //倒计时
    @Override
    public void showCountdownView(int allowModify, int time) {
        // The time arrives in milliseconds and is cut to whole seconds, e.g. 90500 becomes 90. The
        // view is created once and placed by layoutDrawView relative to the courseware before it
        // is added; later calls only restart the countdown.
        showToolBox();
        int popCount = (time / 1000);
        if (countdownView == null) {
            countdownView = new CountDownTimerView(activity);
            countdownView.setDraggable(true);
            layoutDrawView();
            toolBoxLayout.addView(countdownView);
            toolBoxLayout.bringChildToFront(countdownView);
        }
        countdownView.startCountDown(popCount);
    }

    @Override
    public void openCloudDisk() {
        showSettingsPage();
    }

    // 共享屏幕
    @Override
    public void onScreenShareStarted(int userId) {
        // A repeated start for the uid already shown is ignored. If another user's share is on
        // screen (uid not -1), that stream is unsubscribed and its view released first, so
        // screenLayout holds one share view at a time.
        if (rtcView != null) {
            if (rtcView.getUid() == userId) {
                AppLog.warn("LOG_TAG_AV_FLOW", "onUserScreenStart, has share screen, uid=" + userId);
                return;
            }

            if (rtcView.getUid() != -1) {
                avController.unsubscribeUserScreen(rtcView.getUid());
                releaseShareScreen(); // 释放当前共享屏幕视图
            }
        }

        // 显示共享屏幕的视图
        screenLayout.setVisibility(View.VISIBLE);
        // The share view is inflated without a parent and added with MATCH_PARENT (-1) params,
        // centred horizontally.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.view_share_screen, null);
        shareHintView = itemView.findViewById(R.id.tv_share_name);
        rtcView = itemView.findViewById(R.id.v_screen);
        rtcView.setZOrderMediaOverlay(false);
        rtcView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_ADJUST); // 图像等比例放缩，可能会有黑边
        rtcView.init(new RendererEventsAdapter(this));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        screenLayout.addView(itemView, params);

        // 订阅共享屏幕并更新工具状态
        rtcView.setUid(userId);
        // The uid is set before the hint update and the subscription, both of which read it. While
        // the share fills the screen, the head stage is hidden and drawing tools are turned off.
        updateShareHint();
        toolsView.updateCwSelector();
        headStageView.setDisplayVisibility(false); // onShareScreenStart
        avController.subscribeUserScreen(userId, rtcView);
        updateToolsState(false);
    }

    //控制信息
    @Override
    public void onCtrlMessage(int fromUid, int toUid, int msgId, byte[] data, int dataLen) {
        // The payload is decoded with the platform default charset and dispatched by command type:
        // 30 forwards a page event to the courseware, 2 (hand raise) adds a big head, and 44
        // handles an audio/video request. Other types are ignored, and any parse or cast exception
        // is printed and the message dropped.
        AppLog.debug("LOG_MIRODEX", "onMirodexCtrlMessage");
        String ctrlMsg = new String(data);
        AppLog.debug(TAG, "parseCtrlMsg json:" + ctrlMsg);
        try {
            BaseCommand command = MessageCodec.decode(ctrlMsg);
            switch (command.getType()){
                case 30:{
                    final ElementCommand activityPageMsg = command.cast(ElementCommand.class);
                    if (activityPageMsg != null && coursewaresView != null) {
                        coursewaresView.postPageEvent(activityPageMsg.cw_id,
                                activityPageMsg.element_id,activityPageMsg.flag,activityPageMsg.value);
                    }
                    break;
                }
                // 举手
                case 2: {
                    roomManager.addBigHead(fromUid);
                    break;
                }
                // 会议信息：申请麦克风或者打开摄像头：
                case 44: {
                    final RequestMessage requestMsg = command.cast(RequestMessage.class);
                    // A host grants the request with meeting control 4, the value sendMeetCtrl
                    // uses for unmute, on bit 4096 for type 1 or 8192 for type 2. Anyone else
                    // received the request from the host and is asked through a dialog.
                    if(isHost()) { // 授权申请
                        if(requestMsg.requestType == 1) { // 1: 麦克风
                            roomManager.setMeetingCtrl(4, fromUid, 4096);
                        } else if(requestMsg.requestType == 2) { // 2: 摄像头
                            roomManager.setMeetingCtrl(4, fromUid, 8192);
                        }
                    } else {  // 主持人请求开启音视频
                        popRequestAvDialog(requestMsg.requestType);
                    }
                    break;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    //我的答案
    @Override
    public void onMyAnswers(int questionId, String answerId) {
        answerView.setMyAnswers(answerId);
    }

    // 更新课件状态
    public final void updateCoursewareState() {
        // Returns early during an answer-board activity, with no current user, or while the
        // courseware is hidden. With bit 16 or 64 the user may draw, so an id range is requested
        // ahead of time and tools go on. Otherwise tools go off unless hasPendingAction (set by
        // setRecording) keeps them, and every page is redrawn. notifyPagesUser runs in both
        // branches.
        if (coursewaresView.answerBoardActive) //抢答活动区不处理状态
            return;
        app.room.user.UserInfo user = getCurrentUser();
        if (user == null) return;
        if (coursewaresView.getVisibility() != View.VISIBLE) return;
        if (CommonUtils.hasFlag(user.state_bits, 16)
                || CommonUtils.hasFlag(user.state_bits, 64)) { // 拥有画笔
            roomManager.applyDrawObjIdRange(); // 提前获取一部分白板ID
            updateToolsState(true);
        } else {
            if (!hasPendingAction) {
                updateToolsState(false);
            }
            if (coursewaresView != null) {
                coursewaresView.refreshAllPages();
            }
        }
        notifyPagesUser(user);
    }

    // 原子 ID 申请结果
    @Override
    public void onAtomicIdNotify(int tag, int start, int end) {
        AppLog.debug("LOG_MIRODEX", "onMirodexAtomicIdNotify");
        // An empty or inverted range (end <= start, e.g. 500 and 500) or a missing activity is
        // logged and ignored.
        if (activity == null || end <= start) {
            AppLog.error("LOG_MIRODEX", String.format(Locale.getDefault(),"error: on_atomic_id_notify(%d,%d,%d", tag, start, end));
            return;
        }
        AppLog.info("LOG_MIRODEX", String.format(Locale.getDefault(),"apply atomic id is success, on_atomic_id_notify(%d,%d,%d",
                tag, start, end));

        // Tag 1 answers the single-id request made in addPendingBoardObject, and start becomes the
        // z value. A waiting zOrderCallback takes priority, so a queued object then waits for the
        // next tag-1 notify.
        if (tag != 0) {
            if (tag == 1) {
                if (activity == null || activity.isFinishing()) return;
                if (zOrderCallback != null) {
                    // 为等待层级的对象设置 z 值并发送
                    zOrderCallback.z = start;
                    coursewaresView.onLocalGraphObj(zOrderCallback);
                    sendBoardObject(zOrderCallback);
                    zOrderCallback = null;
                } else {
                    // 取出等待分配层级的白板对象
                    if (pendingBoardObjects.size() > 0){
                        // The head of the queue gets the z value and is drawn locally before it is
                        // sent.
                        DrawCommand.BoardDetail boardDetail = pendingBoardObjects.remove(0);
                        boardDetail.z = start;
                        coursewaresView.onLocalGraphObj(boardDetail);
                        switch (boardDetail.object_type) {
                            case 1: { // text
                                String textJson = null;
                                // Text objects are wrapped in a DrawCommand with the current
                                // courseware id, encoded to JSON and stored by key-value under the
                                // object's global id; an encoding failure is printed and the text
                                // is not sent.
                                DrawCommand drawCommand = new DrawCommand();
                                drawCommand.cw_cmd_type = 1;
                                drawCommand.detailBoard = boardDetail;
                                drawCommand.cw_id = coursewaresView.getCourseCwId();
                                JsonObject jsonObject = new JsonObject();
                                try {
                                    MessageCodec.encode(drawCommand, jsonObject);
                                    textJson = jsonObject.toString();
                                    AppLog.debug(TAG,"setDetailBoardZ detail:"+textJson);
                                    roomManager.setKv(boardDetail.getGlobalId(), textJson.getBytes());
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            case 2: // picture
                            case 3: { // shape
                                // Pictures and shapes go through the courseware's own sender;
                                // other object types are drawn locally but not sent from here.
                                coursewaresView.sendShapeObject(boardDetail);
                                break;
                            }
                        }
                    }
                }

            }
        }else {
            // 记录本课堂申请到的 ID 范围
            AtomicIdDao dao = roomManager.courseDb;
            // Tag 0 delivers this user's id range for the course: it is stored in AtomicIdDao
            // under the course id and uid, updating the row when one exists.
            String courseId = getRoomInfo().courseId;
            AtomicTagInfo tagInfo = dao
                    .query2(courseId, String.valueOf(getUid()));
            if (tagInfo == null) {
                tagInfo = new AtomicTagInfo(courseId, String.valueOf(getUid()), start, end, 0);
                dao.insert(tagInfo);
            } else {
                tagInfo.startPos = start;
                tagInfo.limitPos = end;
                dao.update(tagInfo);
            }
            // When the new range starts at or beyond the last used id, lastPos moves to start and
            // a type-0 board object carrying base and limit announces the range; e.g. range
            // 1000..2000 with lastPos 0 sets lastPos to 1000 and sends object 1000. If lastPos is
            // already past start, numbering continues from it and nothing is sent.
            if (tagInfo.lastPos <= start) {
                tagInfo.lastPos = start;
                dao.update(tagInfo);

                DrawCommand.BoardDetail boardDetail = new DrawCommand.BoardDetail();
                boardDetail.creator_id = getUid();
                boardDetail.object_id = start;
                // 对应shape
                boardDetail.object_type = 0;
                boardDetail.base = start;
                boardDetail.limit = end;
                sendBoardObject(boardDetail);
            }
        }
    }

    // 加入 RTC 频道结果
    @Override
    public void onQualityResult(Constants.QResult quality) {
        AppLog.debug(TAG, "joinRtcChannel end: " + System.currentTimeMillis());
        // On success the local user's bits are replayed against zero, so every set bit counts as
        // changed and local audio and video start as the bits allow. The waiting room is hidden,
        // and orientation follows the courseware.
        if (quality == Constants.QResult.OK) {
            UserInfo info = getCurrentUser();
            handleUserStateBits(info.uid, 0, info.state_bits);
            if (waitRoomView.getVisibility() == View.VISIBLE) {
                waitRoomView.setVisibility(View.GONE);
                setScreenOrientation(false);
            }
            // 注册耳机插拔监听
            AudioRouteController monitor = headsetMonitor;
            // The receiver listens for wired-headset plugs and Bluetooth headset connection
            // changes. The loudspeaker check is removed before being posted again at 500 ms, so
            // repeated success callbacks leave a single pending check.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HEADSET_PLUG");
            filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            monitor.activity.registerReceiver(monitor.headsetReceiver, filter);
            monitor.icon.setOnClickListener(new LoudspeakerClickListener(monitor));
            monitor.updateRouteIcon(false);
            monitor.handler.removeCallbacks(monitor.loudspeakerCheckTask);
            monitor.handler.postDelayed(monitor.loudspeakerCheckTask, 500L);
        } else {
            showConfirmDialog(avController.errorMessage(quality));
        }
    }

    //展开工具栏
    public final void showToolBox() {
        // Shows the floating-tool container; each tool's show method calls this before adding its
        // view.
        if (toolBoxLayout.getVisibility() != View.VISIBLE) {
            toolBoxLayout.setVisibility(View.VISIBLE);
        }
    }

    //获取课件
    @Override
    public CoursewaresView getCoursewaresView() {
        return coursewaresView;
    }

    // 授权/取消授权画笔
    @Override
    public void setRecording(boolean recoding) {
        // hasPendingAction keeps drawing tools on in updateCoursewareState. In an answer-board
        // activity, granting the pen, or any change while another user owns the board, only
        // switches the tool bar and camera button; the board owner losing the pen falls through to
        // the full update, e.g. owner 7 and local uid 7 with recoding false.
        if (toolsView == null) return;
        hasPendingAction = recoding;
        if (coursewaresView.answerBoardActive) { //抢答活动
            int curOwnerId = coursewaresView.getCurAnswerBoardOwnerId();
            int localId = getUid();
            if (recoding || curOwnerId != localId) {
                toolsView.onClassStateChanged(recoding);
                toolsView.cameraButton.setVisibility(recoding ? View.VISIBLE : View.GONE);
                return;
            }
        }
        updateCoursewareState();
    }

    // 释放拍照工具
    public final void releaseRecorder() {
        // The result callback is cleared before the reference is dropped; setMuted builds a new
        // PhotoCapture on the next photo.
        if (recorder == null) return;
        recorder.resultCallback = null;
        recorder = null;
    }

    //课堂被踢出
    @Override
    public void onKickedOut() {
        AppLog.debug("LOG_MIRODEX", "onSlarKickoutNotify");
        // Kick-out sets stage 5; the message differs when the user was still in the waiting room.
        RoomController.connectStage = 5;
        String message;
        if(waitRoomView.getVisibility() == View.VISIBLE) {
            message = CommonUtils.getStringById(R.string.kick_out_from_wait);
        } else {
            message = CommonUtils.getStringById(R.string.str_kick_out);
        }
        showConfirmDialog(message);
    }

    // 隐藏标题栏和底部操作栏
    public final void hideBottomOps() {
        // Acts only while the title bar is visible, so repeated calls do not replay the animation;
        // both bars are hidden together, keyed on the title bar alone.
        if (titleLayout.getVisibility() == View.VISIBLE) {
            titleLayout.setVisibility(View.GONE);
            titleLayout.startAnimation(topHideAnim);
            opLayout.setVisibility(View.GONE);
            opLayout.startAnimation(bottomHideAnim);
        }
    }

    // 服务器重连
    @Override
    public void onFailover(int enable) {
        AppLog.debug("LOG_MIRODEX", "onMirodexFailover");
        // Enable 0 means the connection is being re-established: the dialog is created once and
        // shown if hidden. Any other value dismisses it and sets it to null, which onDisconnect
        // uses to tell whether a reconnect was in progress.
        if (CommonUtils.isActivityFinishing(activity)) {
            AppLog.warn(TAG, "on_reconnect_notify, getActivity() is invalid");
            return;
        }

        if (enable == 0) {
            if (reconnectDialog == null) {
                reconnectDialog = new ReconnectDialog(activity);
            }
            if (!reconnectDialog.isShowing())
                reconnectDialog.show();

        } else {
            if (reconnectDialog != null && reconnectDialog.isShowing()) {
                reconnectDialog.dismiss();
                reconnectDialog = null;
            }
        }
    }

    /**
     * The invite and members dialogs hide the bars when they open, so the bars come back when
     * either one closes.
     */
    public void onInviteDismissed() {
        showBottomOps();
    }

    // 显示标题栏和底部操作栏，并重启隐藏计时
    public final void showBottomOps() {
        // Acts only while the bars are hidden; the hide timer restarts from five seconds, and the
        // null check covers calls after destroyRoom.
        if (titleLayout.getVisibility() != View.VISIBLE) {
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.startAnimation(topShowAnim);
            opLayout.setVisibility(View.VISIBLE);
            opLayout.startAnimation(bottomShowAnim);
            if (hideTimer != null) {
                hideTimer.restart();
            }
        }
    }

    @Override
    public void onPenStateChanged(boolean open, int brushHierarchy) {
        // The pen state and hierarchy are stored on the controller. Opening the pen hides both
        // bars, and every hierarchy except 6 also redraws all pages.
        RoomMirodexController controller = roomManager;
        controller.handRaised = open;
        controller.stageState = brushHierarchy;
        if (open) {
            hideBottomOps();
            if (brushHierarchy != 6 && coursewaresView != null)
                coursewaresView.refreshAllPages();
        }
    }

    // 按本地保存的开关状态同步麦克风、摄像头
    public final void applyLocalState(MirodexListener.UserInfo info) {
        // The user is added or updated first so getCurrentUser finds it. Saved preferences default
        // to on. The microphone is synced only when room bit 65536 is clear and the mic flag
        // allows it. Each control sent is mirrored into the local bits so later comparisons see
        // it; e.g. open_mic false with canSpeak true sends control 3 on bit 4096 and sets that
        // bit.
        addUser2(info);
        app.room.user.UserInfo user = getCurrentUser();
        boolean micLocked = CommonUtils.hasFlag(roomManager.stateBits, 65536);
        PrefsStore store = PrefsStore.PrefsStoreHolder.INSTANCE;
        boolean openMic = store.prefs.getBoolean("open_mic", true);
        if (!micLocked && isMicAllowed() && user.canSpeak() != openMic) {
            int stateBits = user.state_bits;
            boolean muteMic = !openMic;
            sendMeetCtrl(stateBits, 1, muteMic);
            user.state_bits = CommonUtils.setFlag(user.state_bits, 4096, muteMic);
        }
        boolean openCamera = store.prefs.getBoolean("open_camera", true);
        if (isCameraAllowed() && user.canUseCamera() != openCamera) {
            int stateBits = user.state_bits;
            boolean muteCamera = !openCamera;
            sendMeetCtrl(stateBits, 2, muteCamera);
            user.state_bits = CommonUtils.setFlag(user.state_bits, 8192, muteCamera);
        }
    }

    @Override
    public void onChatMessage(int fromUid, int toUid, int msgId, byte[] data) {
        AppLog.debug("LOG_MIRODEX", "onMirodexChatMessage");
        parseChatMsg(1, data);
    }

    // 处理 KV 消息，白板状态 key 单独处理
    public final void handleKvMessage(boolean isKvOp, int globalIdHigh, long key, int oper, byte[] data) {
        // Data is decoded with the default charset. The whiteboard-state key is handled here and
        // all other keys go to the courseware, as an operation or a sync. Nothing happens once
        // destroyRoom has cleared coursewaresView.
        String json = new String(data);
        logMirodexKv(key, globalIdHigh, json);
        CoursewaresView view = coursewaresView;
        if (view != null) {
            if (key == 150994944L) {
                // A delete is recognised only for key-value operations with globalIdHigh 2; sync
                // messages always parse the payload. state_bits 1 turns to landscape, shows the
                // courseware and hides the head stage, and any other value reverses all three; an
                // empty payload changes nothing.
                if ((isKvOp ? globalIdHigh : 0) == 2) {
                    AppLog.debug("LOG_MIRODEX", "handleMirodexMsg, kv op: delete whiteboard");
                    setLandscape(false);
                    setCoursewareVisible(false);
                    headStageView.setDisplayVisibility(true);
                } else {
                    String stateJson = new String(data);
                    if (!TextUtils.isEmpty(stateJson)) {
                        AppLog.debug("LOG_MIRODEX", "handleMirodexMsg, kv json: " + stateJson);
                        try {
                            MasterStateMessage state = MessageCodec.decode(stateJson).cast(MasterStateMessage.class);
                            if (state != null) {
                                if (state.state_bits == 1) {
                                    setLandscape(true);
                                    setCoursewareVisible(true);
                                    headStageView.setDisplayVisibility(false);
                                } else {
                                    setLandscape(false);
                                    setCoursewareVisible(false);
                                    headStageView.setDisplayVisibility(true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (isKvOp) {
                view.onCourseOperation(globalIdHigh, key, oper, json);
            } else {
                view.onSyncCourseOperation(globalIdHigh, key, oper, json);
            }
        }
    }

    @Override
    public void onScreenSharingChanged(boolean flag) {
        // The floating share tag is created once per share and dropped when sharing stops, so the
        // next share builds a fresh one.
        super.onScreenSharingChanged(flag);
        shareScreenSwitch.setTurnOn(flag);
        if (flag) {
            if(floatWindow == null){
                floatWindow = new ShareTagWindow(activity);
            }
            floatWindow.showShareTag();
        } else if(floatWindow != null){
            floatWindow.hideShareTag();
            floatWindow = null;
        }
        sharingStateView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public final void handleUserStateBits(int userId, int oldStateBits, int newStateBits) {
        AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(),
                "handleUserStateBits, uid=%d, old_bits=%d, state_bits=%d", userId, oldStateBits, newStateBits));
        // Unknown uids are ignored. changed is the XOR of old and new bits, e.g. old 4 and new 0
        // give 4, so the chat check below runs. stageActive is recomputed from bit 16 of the local
        // user on every call, and updateToolsState and the text font size read it.
        app.room.user.UserInfo user = roomManager.userStates.get(userId);
        if (user == null)
            return;

        int changed = oldStateBits ^ newStateBits;
        user.state_bits = newStateBits;
        RoomMirodexController controller = this.roomManager;
        if (controller != null) {
            MirodexListener.UserInfo uInfo = controller.getSelfUserState();
            if (uInfo != null) {
                controller.stageActive = CommonUtils.hasFlag(uInfo.state_bits, 16);
            }
        }

        // 已经加入到频道中
        if(avController.channelJoined){
            // 本地用户处理
            if(user.uid == getUid()){
                // Local video follows canUseCamera and starts or stops only when its current state
                // differs. Audio also restarts when the uid is missing from audioUids, even if
                // local audio already runs.
                app.room.user.UserInfo info = getCurrentUser();
                if (info.canUseCamera()) {//开启视频
                    if(!avController.localVideoStarted){
                        AppLog.debug("LOG_TAG_AV_FLOW","handleUserAVState, ......startLocalVideo");
                        startLocalVideoIfAllowed();
                    }
                } else { //关闭视频
                    if(avController.localVideoStarted){
                        AppLog.debug("LOG_TAG_AV_FLOW","handleUserAVState, ......stopLocalVideo");
                        avController.stopLocalVideo();
                    }
                }
                // 本地音频
                boolean state = roomManager.audioUids.contains(user.uid);
                if (info.canSpeak()) {
                    if(!avController.localAudioStarted || !state){
                        AppLog.debug("LOG_TAG_AV_FLOW","handleUserAVState, ......startLocalAudio");
                        startLocalAudioIfAllowed();
                    }
                } else{
                    if(avController.localAudioStarted && state){
                        AppLog.debug("LOG_TAG_AV_FLOW","handleUserAVState, ......stopLocalAudio");
                        avController.stopLocalAudio();
                    }
                }
            } else { //其他用户
                // 视频状态
                boolean videoEnabled = roomManager.stageUids.contains(user.uid);
                if(user.isVideoStart != videoEnabled || user.canUseCamera() != videoEnabled) {
                    AppLog.debug("LOG_TAG_AV_FLOW",
                            "handleUserAVState, ......onUserVideoStateChanged, uid=" + user.uid
                                    + ", isVideoStarted=" + videoEnabled);
                    user.isVideoStart = videoEnabled;
                    headStageView.onUserVideoStateChanged2(user);
                }

                // 音频状态
                boolean audioEnabled = roomManager.audioUids.contains(user.uid);
                if (user.isAudioStart != audioEnabled || user.canSpeak() != audioEnabled) {
                    AppLog.debug("LOG_TAG_AV_FLOW",
                            "handleUserAVState, ......onUserAudioStateChanged, uid=" + user.uid
                                    + ", isAudioStarted=" + audioEnabled);
                    user.isAudioStart = audioEnabled;
                    headStageView.onUserAudioStateChanged(user);
                }
            }
        }
        // 聊天权限
        if (CommonUtils.hasFlag(changed, 4)) {
            // The chat permission is refreshed only when bit 4 changed.
            boolean privileged = roomManager.isSelfSharing();
            if (toolsView != null) {
                toolsView.setChatPermission(privileged);
            }
        }

        // While a screen share is shown the courseware state is left alone, since
        // onScreenShareStarted turned the tools off.
        if (rtcView == null) {
            updateCoursewareState();
        }

        MeetingHeadStageView stageView = headStageView;
        // The small head view is rebound only when it currently shows this user.
        if (stageView.headView.getUid() == user.uid) {
            stageView.headView.bindUser(user, false);
        }

    }

    //输出镜像
    @Override
    public void onLocalMirrorChanged(boolean mirror) {
        MeetingHeadStageView stageView = headStageView;
        // Only the local user's render view, looked up by myUid in the stage's render cache, is
        // mirrored.
        WhiteboardPager renderView = stageView.renderCache.get(stageView.myUid);
        if (renderView != null) {
            renderView.setMirror(mirror);
        }
    }

    // 允许打开摄像头
    public final boolean isCameraAllowed() {
        // Room-wide flag 262144 allows student cameras; updateAvSwitchEnabled, applyLocalState and
        // the request dialog read it.
        return CommonUtils.hasFlag(roomManager.stateBits, 262144);
    }

    @Override
    public boolean isLocked() {
        // True only when neither the courseware nor a screen share is visible.
        return coursewaresView.getVisibility() != View.VISIBLE && screenLayout.getVisibility() != View.VISIBLE;
    }

    //允许学生语音
    public final boolean isMicAllowed() {
        // Room-wide flag 131072 allows student microphones.
        return CommonUtils.hasFlag(roomManager.stateBits, 131072);
    }

    public final void onRtcChannelStart() {
        // The waiting-room view is detached before joining the channel, but the field keeps it, so
        // visibility checks in onQualityResult, onKickedOut and setLandscape still read it.
        AppLog.debug(TAG, "joinRtcChannel start: " + System.currentTimeMillis());
        if(waitRoomView != null){
            rootLayout.removeView(waitRoomView);
        }
        avController.joinChannel();
    }

    // 课堂状态改变
    @Override
    public void onRoomStateChanged(int nouse, int state, int newState) {
        AppLog.debug("LOG_MIRODEX", "onMirodexRoomStateNotify");
        // The room bits are replaced before the switches are recomputed from them.
        roomManager.updateStateBits(newState);
        updateAvSwitchEnabled();
    }

    // 用户进入课堂，新增或更新用户信息
    public final void addUser2(MirodexListener.UserInfo user) {
        AppLog.info("LOG_MIRODEX", "......onUserEnter, uid=" + user.uid);
        // A new user is created and put on stage once; a known uid is only refreshed. For the
        // local user the started-video flag starts from the saved camera preference, default on.
        app.room.user.UserInfo info = roomManager.userStates.get(user.uid);
        if (info == null) {
            info = new app.room.user.UserInfo(user);
            // 本地用户
            if(info.uid == getUid()){
                info.isVideoStart = PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getBoolean("open_camera", true);
            }
            roomManager.addUserState(info);
            headStageView.putOnStage(user.uid);
        } else {
            info.updateFrom(user);
        }
    }

    // 聊天消息解析
    public final void parseChatMsg(int type, byte[] data) {
        // Only command type 1 is handled. Waiting-room messages (type 2) are labelled with the
        // host name; classroom messages (type 1) use the sender's name and are dropped when the
        // sender is not in userStates.
        String msgJson = new String(data);

        AppLog.debug(TAG, String.format(Locale.getDefault(), "parseChatMsg, msgType=%s, msgJson=%s", type, msgJson));
        try {
            BaseCommand command = MessageCodec.decode(msgJson);
            if (command.getType() == 1) {
                ChatCommand chatCommand = command.cast(ChatCommand.class);
                if (type == 2) {
                    RoomInfo roomInfo = getRoomInfo();
                    if (roomInfo != null) {
                        ChatMessage chatMessage = new ChatMessage(chatCommand.uid, chatCommand.msg, roomInfo.hostName, false, chatCommand.identity);
                        if (waitRoomView != null) {
                            waitRoomView.addNoticeItem(chatMessage);
                        }
                    }
                } else if (type == 1) {
                    app.room.user.UserInfo userInfo = roomManager.userStates.get(chatCommand.uid);
                    if (userInfo != null) {
                        ChatMessage chatMessage = new ChatMessage(chatCommand.uid, chatCommand.msg, userInfo.name, false, chatCommand.identity);
                        if (toolsView != null) {
                            toolsView.addChatMessage(chatMessage);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 尺寸发生变化
    @Override
    public void onSizeChanged(int oldWidth, int oldHeight, int width, int height) {
        // Posting LayoutAdjustTask to titleLayout runs it from the UI thread's queue after the
        // current size change has been handled.
        if (CommonUtils.isActivityFinishing(activity)) {
            return;
        }
        AppLog.error(TAG, String.format(Locale.getDefault(), "onSizeChanged, (oldW=%d,oldH=%d->w=%d,h=%d)",
                oldWidth, oldHeight, width, height));
        titleLayout.post(new LayoutAdjustTask(this, width, height));
    }

    // 错误码提示，10~18 或致命错误时弹窗
    public final void showMirodexError(int errorCode, boolean fatal) {
        // Non-fatal codes outside 10..18 show a toast, e.g. 5; codes 10..18 such as 12, or any
        // fatal error, need a confirm dialog.
        String message = roomManager.getErrorMessage(errorCode);
        if (!fatal && (errorCode < 10 || errorCode > 18)) {
            CommonUtils.showShortToast(message);
        } else {
            showConfirmDialog(message);
        }
    }

    @Override
    public void onUserRemoved(MirodexListener.UserInfo user) {
        // The user leaves both the online and offline maps and the stage, and the student count is
        // recounted.
        if (user == null) {
            AppLog.error("LOG_MIRODEX", "onMirodexDelUser, info is null");
            return;
        }
        AppLog.warn("LOG_MIRODEX", "onMirodexDelUser, uid=" + user.uid);
        roomManager.removeUserState(user.uid);
        roomManager.removeOfflineUser(user.uid);
        headStageView.putOffStage(user.uid);
        updateStudentCount();
    }

    // 主持人请求开启麦克风/摄像头的对话框
    public final void popRequestAvDialog(final int requestType) {
        // Only one request dialog is shown at a time. Unknown request types return before the
        // dialog is built. The dialog is reused across requests with a new title and listeners,
        // and it cannot be cancelled, so the user must pick a button.
        if (requestAvDialog != null && requestAvDialog.isShowing()) {
            AppLog.debug(TAG, "popRequestAVDialog is been opened");
            return;
        }
        AppLog.warn(TAG, "popRequestAVDialog, type=" + requestType);
        String message;
        if (requestType == 1) {
            message = CommonUtils.getStringById(R.string.host_request_mic);
        } else {
            if (requestType != 2) {
                return;
            }
            message = CommonUtils.getStringById(R.string.host_request_camera);
        }
        if (requestAvDialog == null) {
            requestAvDialog = new TwoButtonDialog(activity, R.style.CommonDialog);
        }
        requestAvDialog.setTitle(message);
        TwoButtonDialog dialog = requestAvDialog;
        String refuseText = CommonUtils.getStringById(R.string.refuse);
        if (!TextUtils.isEmpty(refuseText)) {
            dialog.cancelButton.setText(refuseText);
        }
        requestAvDialog.setConfirmText(CommonUtils.getStringById(R.string.agree));
        requestAvDialog.setCancelable(false);
        requestAvDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreeing replies with the room's current permission for that device; refusing
                // only dismisses, and no reply is sent.
                ClassRoomView.this.requestAvDialog.dismiss();
                if (requestType == 1) {
                    replyAvRequest(ClassRoomView.this, requestType, ClassRoomView.this.isMicAllowed());
                } else if (requestType == 2) {
                    replyAvRequest(ClassRoomView.this, requestType, ClassRoomView.this.isCameraAllowed());
                } else {
                    AppLog.warn("LOG_MIRODEX", "unkown av request");
                }
            }
        });
        requestAvDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassRoomView.this.requestAvDialog.dismiss();
            }
        });
        requestAvDialog.show();
    }

    // 加入待分配层级的白板对象并申请原子ID
    @Override
    public void addPendingBoardObject(DrawCommand.BoardDetail boardDetail) {
        // A photo whose upload failed comes as null: nothing to place.
        if (boardDetail == null) return;
        // Each queued object requests exactly one id, matching one tag-1 notify; the return code
        // is only logged and the object stays queued either way.
        pendingBoardObjects.add(boardDetail);
        int ret = PanoMirodexSdk.instance.reqAtomicId(1, 1);
        AppLog.info(TAG,"getShapeObjectZ apply atomic_id ret is "+ret);
    }

    public final void cleanupToolBox() {
        // Hides the container once its last floating tool has been removed.
        if (toolBoxLayout != null && toolBoxLayout.getChildCount() <= 0) {
            toolBoxLayout.removeAllViews();
            toolBoxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 移除共享屏幕视图
     */
    public final void releaseShareScreen() {
        if (rtcView != null) {
            rtcView.release();
            // Resetting the uid to -1 before dropping the view keeps the check in
            // onScreenShareStarted consistent.
            rtcView.setUid(-1);
            rtcView = null;
        }
        // The share container is emptied and hidden only when it holds a view, and the courseware
        // selector is refreshed afterwards.
        if (screenLayout.getChildCount() > 0) {
            screenLayout.removeAllViews();
            screenLayout.setVisibility(View.GONE);
        }
        toolsView.updateCwSelector();
    }

    // 拍照上传到白板
    @Override
    public void setMuted(boolean withAudio) {
        // Runs only without an existing recorder and while the page still has room for pictures;
        // otherwise the overflow prompt is shown. On API 23 and later toast holds whether camera
        // permission is granted. With permission, the recorder is built once with the page size,
        // the camera state is saved and local video stops for the capture. Without it, withAudio
        // true shows an explanation dialog on the UI thread and false requests permission code 8;
        // onPermissionsResult calls back with true, so a second denial shows the dialog.
        boolean toast = true;
        if(recorder == null && !coursewaresView.isPictureOverflow()) {
            String requirePermission;
            if (Build.VERSION.SDK_INT >= 23){
                requirePermission = "android.permission.CAMERA";
                toast = PermissionUtils.hasPermission(requirePermission);
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.CAMERA")) {
                AppLog.warn(TAG, "camera permission: remind is prevented");
            }
            if (toast) {
                View pageContainerView = coursewaresView.getPageContainer();
                if (pageContainerView != null) {
                    if(recorder == null) {
                        PhotoCapture.Builder builder = new PhotoCapture.Builder();
                        builder.activity = activity;
                        builder.coursewaresView = coursewaresView;
                        builder.pathPrefix = getRoomInfo().courseId;
                        builder.position = getRoomInfo().uid;
                        builder.typeIndex = pageContainerView.getHeight();
                        builder.roomIndex = pageContainerView.getWidth();
                        builder.callback = new StageEventHandler(this);
                        recorder = builder.build();
                    }

                    // 记录摄像头状态，拍照期间停止本地视频
                    cameraWasOn = getCurrentUser().canUseCamera();
                    avController.stopLocalVideo();
                    recorder.startTakePhoto2();
                }
            } else {
                String prompt = activity.getString(R.string.str_need_camera);
                if (withAudio) {
                    Runnable task = new PermissionDialogTask(this,prompt);
                    activity.runOnUiThread(task);
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{"android.permission.CAMERA"}, 8);
                }
            }
            return;
        }
        String prompt = CommonUtils.getStringById(R.string.str_take_picture_overflow);
        CommonUtils.showToast(activity, prompt, Toast.LENGTH_LONG);
    }

    // 课件按 16:9 调整尺寸
    public final void adjustCoursewareSize(int width, int height) {
        // Integer percent 177 stands for 16:9, e.g. 1920x1080 gives 177 and is kept. A wider
        // screen loses width: 2400x1080 gives 222, so width becomes 1080*16/9 = 1920. A narrower
        // one loses height: 1024x768 gives 133, so height becomes 1024*9/16 = 576.
        if (177 != 100 * width / height) {
            float ratio = 1f * width / height;
            if (ratio > 1f * 16 / 9) {
                width = height * 16 / 9;
            } else {
                height = width * 9 / 16;
            }
        }

        // An unchanged size skips the relayout; otherwise the courseware is centred and an open
        // countdown is moved to keep its offset from it.
        if (coursewaresView.getWidth() == width && coursewaresView.getHeight() == height) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coursewaresView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;
        coursewaresView.setLayoutParams(layoutParams);
        if (countdownView != null) {
            layoutDrawView();
        }
    }

    // 用户停止共享屏幕
    @Override
    public void onScreenShareStopped(int uid) {
        // Only the share on screen is torn down, bringing the head stage back; courseware state is
        // recomputed in every case.
        if (rtcView != null && rtcView.getUid() == uid) {
            avController.unsubscribeUserScreen(uid);
            releaseShareScreen();
            headStageView.setDisplayVisibility(true);
        }
        updateCoursewareState();
    }

    // 更新课程名称
    public final void updateCourseTitle(boolean checkChanged) {
        String courseName = getRoomInfo().courseName;
        // Without checkChanged names longer than six characters are cut, e.g. "Mathematics"
        // becomes "Mathem...".
        if (!checkChanged && (courseName.length() > 6)) {
            courseName = courseName.substring(0, 6) + "...";
        }
        courseTitleView.setText(courseName);
    }

    // 底部文字输入框
    @Override
    public void updateStatus(int absoluteX, int absoluteY, int pageIndex) {
        EditText textInput = (EditText) contentLayout.findViewById(R.id.classin_bottom_edittext);
        Button sendButton = (Button) contentLayout.findViewById(R.id.classin_bottom_edit_btn);
        // The send listener is replaced on each call and captures this call's coordinates and
        // page, so text lands where the last input request was made.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textPrompt;
                RoomMirodexController roomMirodexController = ClassRoomView.this.roomManager;
                if (roomMirodexController == null) //课堂控制器是否被释放
                    return;

                ClassRoomView.this.bottomEditLayout.setVisibility(View.GONE);
                // 隐藏键盘
                CommonUtils.hideSoftInput(ClassRoomView.this.activity, textInput);
                textPrompt = textInput.getText().toString();
                if (!TextUtils.isEmpty(textPrompt)) {
                    // Text needs an id inside the stored range. lastPos is incremented and written
                    // to the database before the object is built, so the id is not handed out
                    // twice; e.g. lastPos 1000 gives object 1001.
                    AtomicTagInfo tagInfo = roomMirodexController.getCourseRecord();
                    if (tagInfo == null || !tagInfo.isInRange()) {
                        AppLog.error(TAG,"showEditLayout get atomicId == null");
                        return;
                    }
                    long lastPos = tagInfo.lastPos + 1;
                    AppLog.debug(TAG,"showEditLayout objectId:"+lastPos);
                    tagInfo.lastPos = lastPos;
                    roomMirodexController.courseDb.update(tagInfo);
                    DrawCommand.BoardDetail info = new DrawCommand.BoardDetail();
                    info.object_type = 1; //文本
                    info.creator_id = getUid();
                    info.page = pageIndex;
                    info.color = roomMirodexController.getStageMode();
                    // Colour comes from getStageMode; the font size is maxUsers while stageActive
                    // and 50 otherwise.
                    info.font_size = roomMirodexController.stageActive? roomMirodexController.maxUsers : 50;
                    info.value = textPrompt;
                    info.pos_x = absoluteX;
                    info.pos_y = absoluteY;
                    info.object_id = lastPos; //白板ID
                    // 加入待分配层级的对象并申请原子ID
                    ClassRoomView.this.addPendingBoardObject(info);
                    textInput.setText("");
                }

            }
        });
        skipNextTouch = true;
        // An open input closes with its keyboard. If the bars are visible they are hidden and the
        // call returns, so the input opens on the next call; otherwise the chat panel is closed
        // and the input opens with the keyboard, without the full-screen extract editor.
        if (bottomEditLayout.getVisibility() == View.VISIBLE) {
            bottomEditLayout.setVisibility(View.GONE);
            CommonUtils.hideSoftInput(activity,textInput);
        } else {
            if (titleLayout.getVisibility() == View.VISIBLE) {
                if (titleLayout.getVisibility() == View.VISIBLE) {
                    hideBottomOps();
                } else {
                    showBottomOps();
                }
                return;
            }
            if (toolsView != null) {
                toolsView.hideChatPanel();
            }
            bottomEditLayout.setVisibility(View.VISIBLE);
            textInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            CommonUtils.showSoftInput(activity,textInput);
        }

    }

    @Override
    public void onClassOver(int reserved) {
        finishedFlag = true;
        AppLog.debug("LOG_MIRODEX", "onMirodexClassoverNotify");
        boolean isHost = false;
        // In class mode the class-over notice is a toast and the classroom closes at once;
        // everyone else gets a confirm dialog.
        if(roomManager != null){
            isHost = roomManager.isClassMode();
        }
        String prompt = CommonUtils.getStringById(R.string.str_class_over);
        if (isHost) { //老师
            CommonUtils.showShortToast(prompt);
            finishClassroom();
        } else {
            showConfirmDialog(prompt);
        }
    }

    public final void updateTitleMaxWidth(boolean flag) {
        int defaultWidth = CommonUtils.dpToPixels(R.dimen.dp_105);
        int sideWidth = flag ? CommonUtils.dpToPixels(R.dimen.dp_150) : defaultWidth;
        // The title width is the screen width minus two side areas and 35dp, e.g. at density 2 on
        // a 1080 px screen with 105dp sides: 1080 - 420 - 70 = 590 px.
        int size = CommonUtils.getScreenSize().x - 2 * sideWidth - CommonUtils.dpToPixels(R.dimen.dp_35);
        this.courseTitleView.setMaxWidth(size);
    }

    @Override
    public boolean isSharing() {
        // This view reports no sharing state of its own.
        return false;
    }

    // 发送白板对象
    public final void sendBoardObject(DrawCommand.BoardDetail drawCommand) {
        DrawCommand drawCmd = new DrawCommand();
        // 画笔
        drawCmd.cw_cmd_type = 1;
        drawCmd.detailBoard = drawCommand;
        // Only non-zero object types carry the courseware id, so range announcements (type 0) go
        // out without one; the key is always the object's global id.
        if (coursewaresView != null && drawCommand.object_type != 0) {
            drawCmd.cw_id = coursewaresView.getCourseCwId(); // 当前课件的ID
            AppLog.info(TAG, "student self push a image, board id is " + drawCmd.cw_id);
        }
        JsonObject jsonObject = new JsonObject();
        try {
            MessageCodec.encode(drawCmd, jsonObject);
            AppLog.info(TAG,"sendBoardObjData: json is "+jsonObject.toString());
            // 通过 KV 发送
            byte[] sendObj = jsonObject.toString().getBytes();
            roomManager.setKv(drawCommand.getGlobalId(), sendObj);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActiveSpeakersChanged(long[] uids) {
        MeetingHeadStageView stageView = headStageView;
        // Null, empty or unchanged speaker lists are ignored, so the stage keeps its last
        // highlight until a different non-empty list arrives.
        if (uids != null && uids.length > 0 && !Arrays.equals(stageView.activeSpeakerUids, uids)) {
            stageView.activeSpeakerUids = uids;
            stageView.handleActiveSpeaker();
        }
    }

    @Override
    public void onErrorNotify(int errorCode) {
        AppLog.debug("LOG_MIRODEX", "onMirodexErrorNotify");
        showMirodexError(errorCode, false);
    }

    // 销毁课堂，释放视图与监听
    @Override
    public void destroyRoom() {

        // The recorder and courseware go first, and nulling coursewaresView turns the null-guarded
        // callbacks into no-ops. Animations are cancelled and cleared, floating tools reset, and
        // the tool box emptied. super.destroyRoom runs last, after this class's resources are
        // released.
        releaseRecorder();
        if (coursewaresView != null) {
            coursewaresView.clear2();
            coursewaresView = null;
        }

        // 取消定时器
        hideTimer.removeCallbacks(hideTimer.timeoutRunnable);

        // 取消动画
        topHideAnim.cancel();
        topShowAnim.cancel();
        bottomHideAnim.cancel();
        bottomShowAnim.cancel();

        if(this.titleLayout != null)
            titleLayout.clearAnimation();

        if(this.opLayout != null)
            this.opLayout.clearAnimation();

        if(this.headStageView != null)
            headStageView.clearAnimation();

        if(this.toolsView != null)
            toolsView.release();

        if(reconnectDialog != null && reconnectDialog.isShowing()){
            this.reconnectDialog.dismiss();
            this.reconnectDialog = null;
        }

        if(diceView != null){
            diceView.cancelRoll();
            diceView = null;
        }

        if(raceView != null){
            raceView.reset();
            this.raceView = null;
        }

        if(countdownView != null){
            countdownView.reset();
            countdownView = null;
        }

        if(answerView != null){
            answerView.reset();
            answerView = null;
        }

        // 白板工具区清空
        if(toolBoxLayout != null){
            toolBoxLayout.removeAllViews();
        }

        if(hideTimer != null){
            hideTimer.removeCallbacks(hideTimer.timeoutRunnable);
            hideTimer = null;
        }

        // 注销耳机监听
        if(headsetMonitor != null){
            try {
                // Unregistering is wrapped because the receiver is registered only after a
                // successful quality result, so it may never have been registered; the handler's
                // callbacks are removed before it is dropped.
                Activity monitorActivity = headsetMonitor.activity;
                if (monitorActivity != null) {
                    monitorActivity.unregisterReceiver(headsetMonitor.headsetReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error(headsetMonitor.tag, "broadcastReceiver is not register");
            }
            if (headsetMonitor.handler != null) {
                headsetMonitor.handler.removeCallbacks(headsetMonitor.loudspeakerCheckTask);
                headsetMonitor.handler.removeCallbacksAndMessages(null);
                headsetMonitor.loudspeakerCheckTask = null;
                headsetMonitor.handler = null;
            }
            headsetMonitor = null;
        }
        super.destroyRoom();
    }

    //发送会议控制
    public final void sendMeetCtrl(int stateBits, int avType, boolean isMute) {
        AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "sendMyMeetCtrl, avType=%s, isMute=%s", avType, isMute));
        // Control 3 mutes and 4 unmutes. A control goes out only when isMute differs from the
        // device bit (4096 for mic, 8192 for camera); e.g. with bit 4096 set and isMute true
        // nothing is sent.
        int ctrl = isMute ? 3 : 4;
        if(avType == 1) { // 麦克风
            if(isMute != CommonUtils.hasFlag(stateBits,4096)) {
                roomManager.setMeetingCtrl(ctrl, getUid(), 4096);
            }
        } else if(avType == 2 && isMute != CommonUtils.hasFlag(stateBits, 8192)) {
            roomManager.setMeetingCtrl(ctrl, getUid(), 8192);
        }
    }

    @Override
    public void onUserAdded(MirodexListener.UserInfo user) {
        if (user == null) {
            AppLog.error("LOG_MIRODEX", "onMirodexAddUser, info is null");
            return;
        }
        AppLog.debug("LOG_MIRODEX", "onMirodexAddUser, uid=" + user.uid);

        // A user whose bits still need waiting goes through the base addUser; otherwise the user
        // is added, its bits replayed from zero and the student count refreshed.
        if (!hasFlag(user.state_bits)) {
            addUser2(user);
            updateShareHint();
            handleUserStateBits(user.uid, 0, user.state_bits);
            updateStudentCount();
        } else {
            addUser(user);
        }

    }

    @Override
    public boolean handleTouchEvent(MotionEvent motionEvent) {
        // Every path returns false, so this handler never consumes the event; it only opens or
        // closes UI. Releases in the top-left corner, density times 50 px square (150 px at
        // density 3), are skipped, as are those on the tools, open chat, floating tools or the
        // small head view.
        float eventX = motionEvent.getX();
        float eventY = motionEvent.getY();
        int event = motionEvent.getAction();
        switch (event) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = eventX;
                touchDownY = eventY;
                break;
            }
            case MotionEvent.ACTION_UP: {
                float adjustValue = ServerConfig.Holder.INSTANCE.density * 50;
                // 左上角区域不处理
                if (eventX < adjustValue && eventY < adjustValue) break;
                if (toolsView.isTouchInsideTools(eventX, eventY)
                        || toolsView.chatEditLayout.getVisibility() == View.VISIBLE) {
                    toolsView.hideChatPanelOnTouch(eventX, eventY);
                    break;
                }
                // 触点在浮动工具上
                if ((answerView != null && CommonUtils.isPointInView(answerView, eventX, eventY))
                        || CommonUtils.isPointInView(diceView, eventX, eventY)
                        || CommonUtils.isPointInView(raceView, eventX, eventY)
                        || CommonUtils.isPointInView(countdownView, eventX, eventY)
                        || headStageView.getUserView() != null
                        && CommonUtils.isPointInView(headStageView.getUserView(), eventX, eventY)) {
                    break;
                }

                // 触点在课件区域
                if (CommonUtils.isPointInView(coursewaresView.getPageContainer(), eventX, eventY)) {
                    // On the page container, an editable whiteboard or a touch on a board object
                    // ends handling without toggling the bars.
                    if (canEditWhiteboard()) {
                        return false;
                    }
                    if (coursewaresView != null ? coursewaresView.isTouchInsideBoard(eventX, eventY) : false) {
                        return false;
                    }
                } else if (!skipNextTouch && bottomEditLayout.getVisibility() == View.VISIBLE
                        && !CommonUtils.isPointInViewOnScreen(bottomEditLayout, eventX, eventY)) {
                    // 点击输入栏外部时收起输入栏
                    EditText editText = contentLayout.findViewById(R.id.classin_bottom_edittext);
                    bottomEditLayout.setVisibility(View.GONE);
                    CommonUtils.hideSoftInput(activity,editText);
                    return false;
                }

                // A visible input, or a pending skip from updateStatus, consumes this release and
                // clears the skip flag.
                if (bottomEditLayout.getVisibility() == View.VISIBLE || skipNextTouch) {
                    skipNextTouch = false;
                    break;
                }

                // 触点在底部操作区或标题栏，重启隐藏计时
                if (CommonUtils.isPointInView(opLayout,eventX,eventY)
                        || CommonUtils.isPointInView(titleLayout,eventX,eventY)) {
                    // Touching the bars keeps them up by restarting the hide timer.
                    hideTimer.restart();
                    break;
                }

                // 点击（未移动）时切换标题栏和底部操作栏
                if (Math.abs(eventX - touchDownX) < 6 && Math.abs(eventY - touchDownY) < 6) {
                    if (titleLayout.getVisibility() == View.VISIBLE) {
                        hideBottomOps();
                    } else {
                        showBottomOps();
                    }
                }

                break;
            }
            default:
                break;
        }
        return false;
    }

    public final void setLocalAv(int avType, boolean isMute) {
        // Does nothing without a current user; otherwise sends a mute or unmute control based on
        // the user's current bits.
        app.room.user.UserInfo user = getCurrentUser();
        if (user == null) {
            return;
        }
        sendMeetCtrl(user.state_bits,avType,isMute);
    }

    @Override
    public void onKvSync(int global_id_h, long key, int oper, int ver, byte[] data) {
        // The key's version is stored before the sync message is handled.
        roomManager.setKvVersion(key, ver);
        AppLog.debug("LOG_MIRODEX", "onMirodexKVSyncNotify");
        handleKvMessage(false, global_id_h, key, oper,data);
    }

    @Override
    public void onDisconnect() {
        AppLog.debug("LOG_MIRODEX", "onMirodexDisconnectNotify");
        // Stage 4 marks the disconnect. With a reconnect dialog open it shows the failure and
        // closes the classroom after two seconds; otherwise a toast is shown and the classroom
        // closes immediately.
        RoomController.connectStage = 4;
        if (this.reconnectDialog != null) { //重连阶段
            reconnectDialog.showReconnectFailed();
            // 两秒后关闭课堂
            stageLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (reconnectDialog != null) {
                        reconnectDialog.dismiss();
                        reconnectDialog = null;
                    }
                    AppLog.debug("LOG_MIRODEX","reconnect failed destroy room session");
                    finishClassroom();
                }
            }, 2000L);
        } else { //断开连接提示后结束课堂
            String content = CommonUtils.getStringById(R.string.net_disconnect);
            CommonUtils.showShortToast(content);
            AppLog.debug("LOG_MIRODEX","disconnect notify destroy room session");
            finishClassroom();
        }
    }

    public final void setLandscape(boolean enable) {
        // The waiting room always forces portrait; otherwise enable picks sensor landscape or free
        // sensor rotation.
        if(waitRoomView.getVisibility() != View.VISIBLE){
            activity.setRequestedOrientation(enable ?
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // 用户音视频流状态变化
    @Override
    public void onUserMediaChanged(int uid, int streamType, boolean isOpen) {
        // streamType uses the same codes as sendMeetCtrl's avType (1 audio, 2 video), so a local
        // stream change is mirrored into the meeting-control bits. Known users get their started
        // flag and head view updated, and the local switches follow. The user event is dispatched
        // even for unknown uids.
        AppLog.debug("LOG_TAG_AV_FLOW", String.format(Locale.getDefault(),
                "onUserAVChanged, userId=%d, type=%d, isStarted=%b",uid,streamType,isOpen));

        // 本地用户，同步会议控制状态
        if(uid == getUid()){
            boolean isMute = !isOpen;
            app.room.user.UserInfo user = getCurrentUser();
            if(user != null)
                sendMeetCtrl(user.state_bits, streamType, isMute);
        }

        app.room.user.UserInfo user = roomManager.userStates.get(uid);
        if(user != null){
            AppLog.debug("LOG_TAG_AV_FLOW", "onUserAVChanged, uname=" + user.name);
            if(streamType == 1) { // 是音频流
                user.isAudioStart = isOpen;
                headStageView.onUserAudioStateChanged(user);
                if(uid == getUid())
                    audioSwitch.setTurnOn(isOpen);
            } else if(streamType == 2){ // 视频流
                user.isVideoStart = isOpen;
                headStageView.onUserVideoStateChanged2(user);
                if(uid == getUid()) {
                    videoSwitch.setTurnOn(isOpen);
                    cameraSwitchView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                }
            }
        }

        if(roomManager != null)
            roomManager.dispatchUserEvent(uid);
    }

    // 聊天输入框是否显示
    @Override
    public boolean isPlaying() {
        // Reports whether the chat input of the tool bar is open.
        return toolsView != null && toolsView.chatEditLayout.getVisibility() == View.VISIBLE;
    }

    // 设置课件是否可见
    public final void setCoursewareVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the courseware in layout, so its size and position stay
        // valid for layoutDrawView. Showing it recomputes drawing tools; hiding it turns them off.
        coursewaresView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            updateCoursewareState();
        } else {
            updateToolsState(false);
        }

    }

    /**
     * 更新工具状态
     */
    public final void updateToolsState(boolean visible) {
        // Tools switch on with visible, and the camera button shows only when visible and the
        // local user's stageActive flag is set.
        if (roomManager == null || toolsView == null)
            return;

        boolean isFullScreen = visible;
        boolean hasPrivilege = roomManager.stageActive;
        toolsView.onClassStateChanged(isFullScreen);
        toolsView.setCameraVisible(isFullScreen && hasPrivilege);
    }

    //房间课堂连接响应
    @Override
    public void onConnected(int errorCode, int appVersion, int currentState, MirodexListener.UserInfo userData) {
        AppLog.debug(TAG, "mirodex connect end: " + System.currentTimeMillis());
        AppLog.debug("LOG_MIRODEX", "onMirodexConnectNotify, result: " + errorCode);

        // Result 0 sets stage 3 and applies the room bits. A user who must wait gets the waiting
        // room in portrait and goes through the base addUser; others apply saved mic and camera
        // choices and join the RTC channel. A failure code shows a dialog.
        if(errorCode == 0) { // 成功
            RoomController.connectStage = 3;
            roomManager.updateStateBits(currentState);
            updateAvSwitchEnabled();
            boolean waiting = this.hasFlag(userData.state_bits);
            // 需要等待时显示等待界面
            waitRoomView.setVisibility(waiting ? View.VISIBLE : View.GONE);
            waitRoomView.setRoomTitle(getRoomInfo().courseName);
            if(waiting) {
                setScreenOrientation(true);
                addUser(userData);
            } else {
                applyLocalState(userData);
                onRtcChannelStart();
            }
        } else {
            showMirodexError(errorCode, true);
        }
    }

    //倒计时layout
    public final void layoutDrawView() {
        // The countdown is 132x76dp, placed 5dp from the courseware's left and 45dp below its top,
        // so it moves whenever the courseware is resized.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                CommonUtils.dpToPixels(R.dimen.dp_132), CommonUtils.dpToPixels(R.dimen.dp_76));
        params.leftMargin = CommonUtils.dpToPixels(R.dimen.dp_5) + coursewaresView.getLeft();
        params.topMargin = CommonUtils.dpToPixels(R.dimen.dp_45) + coursewaresView.getTop();
        countdownView.setLayoutParams(params);
    }

    // 开关麦克风
    @Override
    public void setMicOn(int uid, boolean isOn) {
        // For the local user the choice is saved to preferences, where applyLocalState reads it
        // after the next connect. For others, turning on sends a type-1 request and turning off
        // sends mute control 3 on bit 4096.
        if(uid == getUid()){
            PrefsStore.PrefsStoreHolder.INSTANCE.putBoolean("open_mic",isOn);
            if(isOn){
                startLocalAudioIfAllowed();
            }else{
                avController.stopLocalAudio();
            }
        }else{
            if(isOn){
                RequestMessage requestMsg = new RequestMessage();
                requestMsg.requestType = 1;
                roomManager.sendCtrlMessage(uid, uid == 0 ? 0 : 1, requestMsg);
            }else{
                roomManager.setMeetingCtrl(3,uid,4096);
            }
        }
    }

    public final void setScreenOrientation(boolean isVertical) {
        // Portrait when vertical; otherwise landscape only while the courseware is visible.
        if (isVertical) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (coursewaresView.getVisibility() != View.VISIBLE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    // 课件消息
    @Override
    public void onCoursewareMessage(int commandType, byte[] data) {
        // Local pen data goes straight to the courseware and is dropped after destroyRoom.
        if (coursewaresView != null) {
            coursewaresView.onLocalPenData(commandType, data);
        }
    }

    // 显示抢答
    public final void startRaceCountdown() {
        // The view is built once, with prepareTime as its countdown; later rounds reset and
        // restart it. Only students can answer, and the view starts disabled until the countdown
        // ends.
        showToolBox();
        if (raceView == null) {
            raceView = new ResponderView(activity);
            raceView.setDraggable(true);
            raceView.finished = false;
            raceView.countdownSeconds = prepareTime;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    activity.getResources().getDimensionPixelSize(R.dimen.dp_76),
                    activity.getResources().getDimensionPixelSize(R.dimen.dp_76));
            params.gravity = Gravity.CENTER;

            raceView.setLayoutParams(params);
            toolBoxLayout.addView(raceView);
            toolBoxLayout.bringChildToFront(raceView);
            raceView.startCountdown();
        } else {
            raceView.responded = false;
            raceView.reset();
            raceView.startCountdown();
        }
        raceView.setAnswerLister(new StateRefreshCallback(this));
        // A student may answer, once the countdown is over and enables the view again.
        raceView.setAnswerable(roomManager.isSelfStudent());
        raceView.setEnabled(false);
    }

    public final void startLocalAudioIfAllowed() {
        // Missing permissions leave audio off and turn the switch back off.
        if (checkAvPermissions()) {
            avController.startLocalAudio();
        } else {
            audioSwitch.setTurnOn(false);
        }
    }

    //移除浮动工具
    @Override
    public void removeWidget(int index) {
        // Indices map to tools: 1 countdown, 2 dice, 3 race, 4 answer. A tool that is absent is
        // skipped; otherwise it is reset, removed and cleared, and the container is hidden when it
        // empties.
        if (index == 4) {
            if (answerView != null) {
                answerView.reset();
                toolBoxLayout.removeView(answerView);
                answerView = null;
                cleanupToolBox();
            }
        } else if (index == 1) {
            if (countdownView != null) {
                countdownView.reset();
                toolBoxLayout.removeView(countdownView);
                countdownView = null;
                cleanupToolBox();
            }
        } else if (index == 2) {
            if (diceView != null) {
                diceView.cancelRoll();
                toolBoxLayout.removeView(diceView);
                diceView = null;
                cleanupToolBox();
            }
        } else if (index == 3) {
            if (raceView != null) {
                raceView.reset();
                toolBoxLayout.removeView(raceView);
                raceView = null;
                cleanupToolBox();
            }
        }
    }

    @Override
    public void sendMessage(int globalIdHigh, long version, byte[] data) {
        AppLog.debug(TAG,"onLocalKvSwitchCwPage");
        // A local courseware page switch is handled as a key-value operation, with the version as
        // key and the local uid as operation.
        handleKvMessage(true, globalIdHigh, version, getUid(), data);
    }

    /**
     * Missing permissions leave video off and turn the switch back off.
     */
    public final void startLocalVideoIfAllowed() {
        if(checkAvPermissions()){
            avController.startLocalVideo();
        }else{
            videoSwitch.setTurnOn(false);
        }
    }

    // 展开骰子
    @Override
    public void showDice(int number) {
        // A positive number rolls the dice to that value, zero shows face 1, and a negative number
        // only makes sure the view exists.
        boolean exists = number > 0;
        showToolBox();
        if (diceView == null) {
            diceView = new DiceView(activity);
            diceView.setDraggable(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    activity.getResources().getDimensionPixelSize(R.dimen.dp_85),
                    activity.getResources().getDimensionPixelSize(R.dimen.dp_85));
            params.gravity = Gravity.CENTER;
            diceView.setLayoutParams(params);
            toolBoxLayout.addView(diceView);
            toolBoxLayout.bringChildToFront(diceView);
        }

        if (exists && number > 0)
            this.diceView.roll(number);
        else if (number > 0)
            diceView.setDefaultDicePoint(number);
        else if (number == 0)
            diceView.setDefaultDicePoint(1);
    }

    //更新音视频开关
    public final void updateAvSwitchEnabled() {
        boolean canUseCamera = this.isCameraAllowed();
        boolean canUseMic = this.isMicAllowed();
        AppLog.debug("LOG_MIRODEX", String.format(Locale.getDefault(), "updateAVSwitchEnabled, roomlimit changed, mic:%s, camera:%s", canUseMic, canUseCamera));
        // The host always gets both switches enabled. The members switch is on when room bit 8 is
        // clear, and screen sharing is offered to the host or when bit 524288 is set.
        if (getUid() == getHostId()) {
            AppLog.debug("LOG_MIRODEX","updateAVSwitchEnabled, host");
            canUseCamera = true;
            canUseMic = true;
        }
        videoSwitch.setEnabled(canUseCamera);
        audioSwitch.setEnabled(canUseMic);

        if (toolsView != null) {
            toolsView.setChatDisabled(roomManager.isSelfStudent());
        }

        boolean allowMemberManage = CommonUtils.hasFlag(roomManager.stateBits, 8);
        membersSwitch.setTurnOn(!allowMemberManage);
        boolean hasPrivilege = CommonUtils.hasFlag(roomManager.stateBits, 524288);
        if (getUid() == getHostId() || hasPrivilege) {
            shareScreenView.setVisibility(View.VISIBLE);
        } else {
            shareScreenView.setVisibility(View.GONE);
        }
    }

    // 拍照结果回调
    @Override
    public void onOverlayPermissionResult(int requestCode, int resultCode) {
        if (activity == null) {
            return;
        }
        // Request 3 is the photo result: success hands it to the recorder only when the page has
        // no own shape yet, and any other result releases the recorder. Other codes go to the base
        // class.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                if (coursewaresView != null && !coursewaresView.hasOwnShapeOnPage()) {
                    if (recorder != null) {
                        recorder.onPhotoTaken();
                    }
                }
            } else {
                releaseRecorder();
            }
        } else {
            super.onOverlayPermissionResult(requestCode, resultCode);
        }
    }

    // 刷新学生数量
    public final void updateStudentCount() {
        TextView textView = studentCountView;
        if (textView != null) {
            // Counts users with identity 6 or 12; the view is optional.
            int count = 0;
            for (MirodexListener.UserInfo user : this.roomManager.userStates.values()) {
                if (user.identity == 6 ||
                        user.identity == 12)
                    count++;
            }
            textView.setText(String.valueOf(count));
        }
    }

    @Override
    public void onUserAudioLevel(RtcAudioLevel mAudioLevel) {
        MeetingHeadStageView stageView = headStageView;
        // The level is routed by uid to the small head or the big head. The small head hides its
        // active indicator once the latest level drops to zero or below.
        int uid = (int) mAudioLevel.userId;
        int level = mAudioLevel.level;
        if (uid == stageView.headView.getUid()) {
            MeetingHeadView headView = stageView.headView;
            if (headView.audioLevelView.getVisibility() == View.VISIBLE) {
                headView.audioLevelView.setLevel(level);
                if (headView.audioLevelView.getLatestLevel() <= 0) {
                    headView.activeView.setVisibility(View.GONE);
                }
            }
        } else if (uid == stageView.bigHeadView.getUid()) {
            MeetingBigHeadView bigHeadView = stageView.bigHeadView;
            if (bigHeadView.avAudioLevel.getVisibility() == View.VISIBLE) {
                bigHeadView.avAudioLevel.setLevel(level);

            }
            if (bigHeadView.nvAudioLevel.getVisibility() == View.VISIBLE) {
                bigHeadView.nvAudioLevel.setLevel(level);
            }
        }

    }

    //更新答题界面
    @Override
    public void showAnsweredState() {
        answerView.setAnswerState(2);
    }

    // 开关摄像头
    @Override
    public void setCameraOn(int uid, boolean isOn) {
        // 自己
        if(uid == getUid()){
            // The choice is saved for later connects; for other users on sends a type-2 request
            // and off sends mute control 3 on bit 8192.
            PrefsStore.PrefsStoreHolder.INSTANCE.putBoolean("open_camera",isOn);
            if(isOn){
                startLocalVideoIfAllowed();
            }else{
                avController.stopLocalVideo();
            }
        } else{
            // 他人：请求开启或关闭其摄像头
            if(isOn){
                RequestMessage requestMsg = new RequestMessage();
                requestMsg.requestType = 2;
                roomManager.sendCtrlMessage(uid, 1, requestMsg);
            }else{
                roomManager.setMeetingCtrl(3,uid,8192);

            }
        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            View focusedView = activity != null ? activity.getCurrentFocus() : null;
            if (focusedView != null) {
                ((InputMethodManager) App.instance.getSystemService(Context.INPUT_METHOD_SERVICE)).isAcceptingText();
            }
            // Back first closes an open chat panel; otherwise it closes the classroom. It is
            // consumed in both cases and other keys are not.
            if (toolsView != null && toolsView.hideChatPanel()) {
                return true;
            }
            AppLog.debug(TAG,"onKeyUp, will be exit classroom !!!");
            finishClassroom();
            return true;
        }
        return false;
    }

    // 课堂用户状态变化
    @Override
    public void onUserStateNotify(int nouse, int global_id_l, int current_state) {
        AppLog.debug("LOG_MIRODEX", "onMirodexUserStateNotify, uid=" + global_id_l);
        // Only users no longer waiting are handled. An offline user is moved online: the local
        // user applies saved choices and joins the channel, and others go through onUserAdded. A
        // known online user has its old and new bits compared.
        if (!hasFlag(current_state)) {
            // 离线用户列表中是否存在该Id
            MirodexListener.UserInfo offinfo = roomManager.offlineStates.get(global_id_l);
            if(offinfo != null) {
                roomManager.removeOfflineUser(global_id_l);
            }
            if(offinfo != null){
                offinfo.state_bits = current_state;
                if(global_id_l == getUid()){
                    applyLocalState(offinfo);
                    onRtcChannelStart();
                } else{
                    onUserAdded(offinfo);
                }
            }else {
                app.room.user.UserInfo users = roomManager.userStates.get(global_id_l);
                if(users != null){
                    handleUserStateBits(global_id_l,users.state_bits, current_state);
                }
            }
        }
    }

    @Override
    public void onHostReady() {
        super.onHostReady();
        // The window-mode task is posted after the base class handles host readiness.
        titleLayout.post(new WindowModeTask(this));
    }

    // 抢答状态
    @Override
    public void onRaceStateChanged(String json) {
        try {
            // State 2 starts a round with times converted to seconds, e.g. prepareTime 5000 gives
            // 5. State 4 shows the winner's name, or an empty one for an unknown uid. A missing
            // key throws JSONException, which is printed.
            JSONObject object = new JSONObject(json);
            int state = object.getInt("state");
            if (state == 2) {
                prepareTime = object.getInt("prepareTime") / 1000;
                processTime = object.getInt("processTime") / 1000;
                startRaceCountdown();
            } else if (state == 4) {
                int winnerUid = object.getInt("winnerUid");
                MirodexListener.UserInfo winner = roomManager.userStates.get(winnerUid);
                if (winner == null) {
                    if (raceView != null) {
                        raceView.showResult("");
                    }
                } else {
                    String name = winner.name;
                    if (raceView != null) {
                        raceView.showResult(name);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 16 covers audio and video. With all permissions granted, each device either starts
        // or is unmuted when the room allows it; otherwise both streams are reported off, which
        // also sends mute controls. Code 8 retries the photo with the explanation dialog.
        if (avController != null && 16 == requestCode) {
            if (RtcCallManager.missingPermissions().size() == 0 && getCurrentUser() != null) {
                if (getCurrentUser().canUseCamera()) {
                    startLocalVideoIfAllowed();
                } else if (isCameraAllowed()) {
                    setLocalAv(2, false);
                }
                if (getCurrentUser().canSpeak()) {
                    startLocalAudioIfAllowed();
                } else if (isMicAllowed()) {
                    setLocalAv(1, false);
                }
            } else {
                AppLog.info("LOG_TAG_AV_FLOW", "onRequestPermissionsResult, Permission denied\uff0cabout to close av");
                onUserMediaChanged(getUid(), 1, false);
                onUserMediaChanged(getUid(), 2, false);
            }
        } else if (8 == requestCode) {
            setMuted(true);
        }
    }

    @Override
    public void onKvOp(int globalIdHigh, long key, int oper, int ver, byte[] data) {
        // The version is stored before the operation is handled, as for sync messages.
        roomManager.setKvVersion(key, ver);
        AppLog.debug("LOG_MIRODEX", "onMirodexKvOpNotify");
        handleKvMessage(true, globalIdHigh, key, oper, data);
    }

    // 拍照结束后恢复本地视频
    public void restoreLocalVideo() {
        // Video restarts after a photo only if the camera was allowed when the capture began.
        if (avController != null && cameraWasOn) {
            startLocalVideoIfAllowed();
        }
    }

    // 显示答题器
    @Override
    public void showAnswerView(int state, String json) {
        // The answer view is created once, wrapping its content and centred. Each call parses the
        // JSON into QuestionItem entries and sets the state.
        showToolBox();
        if (answerView == null) {
            answerView = new AnswerView(activity);
            answerView.setClickable(true);
            answerView.setDraggable(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.gravity = Gravity.CENTER;
            answerView.setLayoutParams(params);
            toolBoxLayout.addView(answerView);
            toolBoxLayout.bringChildToFront(answerView);
        }
        Type listType = new TypeToken<List<QuestionItem>>() {}.getType();
        List list = (List) new Gson().fromJson(json, listType);
        answerView.setAnswerData(list);
        answerView.setAnswerState(state);
    }

    public int getCurPageIndex() {
        return coursewaresView.getCurPageIndex();
    }

    // 等待室聊天消息
    @Override
    public void onWaitRoomChatMessage(int fromUid, int toUid, int msgId, byte[] data) {
        // Waiting-room chat uses type 2, which labels messages with the host name.
        parseChatMsg(2, data);
    }

    @Override
    public void onCoursewareData(int commandType, int pageIndex, byte[] data) {
        // Synced graph data for a page goes to the courseware and is dropped after destroyRoom.
        if (coursewaresView != null) {
            coursewaresView.onGraphSyncData(commandType, pageIndex, data);
        }
    }

    @Override
    public RoomToolsView getToolsView() {
        return toolsView;
    }

    @Override
    public void deleteDraggedItem() {
        if (coursewaresView != null) {
            coursewaresView.deleteDraggedItem();
        }
    }

    // 初始化课堂界面
    @Override
    public void initLayout() {
        // The meeting layout replaces any earlier content. The course timer takes start and end
        // times in seconds, times 1000. When started, its base is set back by the elapsed time,
        // e.g. ten minutes earlier gives a base 600000 ms before now; TRIAL rooms use the
        // limited-time format.
        if(this.contentLayout.getChildCount() > 0){
            this.contentLayout.removeAllViews();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this.activity);
        View meetingLayout = layoutInflater.inflate(R.layout.view_meeting, null);
        this.contentLayout.addView(meetingLayout);

        // 课程计时
        CourseTimerView courseTimerView = contentLayout.findViewById(R.id.v_course_timer);
        RoomMirodexController controller = RoomMirodexController.instance;
        RoomInfo roomInfo = controller.config;
        courseTimerView.timeLimitEnabled = TextUtils.equals(roomInfo.roomType, "TRIAL");
        courseTimerView.startTimestamp = roomInfo.startTime * 1000L;
        courseTimerView.endTimestamp = roomInfo.endTime * 1000L;
        courseTimerView.countdownEnabled = controller.isClassMode();
        courseTimerView.setFormat(courseTimerView.timeLimitEnabled ? CommonUtils.getStringById(R.string.course_timer_try) : "%s");
        courseTimerView.elapsedTime = System.currentTimeMillis() - courseTimerView.startTimestamp;
        if (courseTimerView.isStarted()) {
            if (courseTimerView.isStarted()) {
                courseTimerView.setBase(SystemClock.elapsedRealtime() - courseTimerView.elapsedTime);
            }
        } else {
            courseTimerView.setBase(SystemClock.elapsedRealtime());
        }
        courseTimerView.start();

        rootLayout = contentLayout.findViewById(R.id.v_root);
        loudspeakerView = contentLayout.findViewById(R.id.v_loudspeaker);
        cameraSwitchView = contentLayout.findViewById(R.id.v_camera_switch);
        stageLayout = contentLayout.findViewById(R.id.v_stage);
        headStageView = contentLayout.findViewById(R.id.v_head_stage);
        coursewaresView = contentLayout.findViewById(R.id.v_courseware); //白板或者H5

        // 平板适配
        Point screenSize = CommonUtils.getDisplaySize();
        // The courseware is looked up before it is sized to the display.
        adjustCoursewareSize(screenSize.x, screenSize.y);

        toolsView = contentLayout.findViewById(R.id.classin_chatlayout); //右侧工具条
        toolBoxLayout = contentLayout.findViewById(R.id.v_tool_box);
        screenLayout = contentLayout.findViewById(R.id.layout_screen);
        inviteTagView = contentLayout.findViewById(R.id.btn_invite_tag);
        courseTitleView = this.contentLayout.findViewById(R.id.course_title);
        updateCourseTitle(false); // 设置标题
        studentCountView = this.contentLayout.findViewById(R.id.student_number);
        titleLayout = contentLayout.findViewById(R.id.classin_title_layout);
        statusBarHeight = CommonUtils.getStatusBarHeight(activity);
        ViewGroup.LayoutParams titleParams = titleLayout.getLayoutParams();
        // The title bar is 50dp plus the status bar and padded by the status bar height, e.g. 72
        // px plus 150 px gives 222 px at density 3.
        int offsetValue = CommonUtils.dpToPixels(R.dimen.dp_50);
        // 标题栏高度 = 50dp + 状态栏高度
        titleParams.height = statusBarHeight + offsetValue;
        titleLayout.setPadding(0, statusBarHeight, 0, 0);
        titleLayout.setLayoutParams(titleParams);

        int stageTopMargin = CommonUtils.dpToPixels(R.dimen.dp_70);
        // The head stage records the title height and 70dp before its snap task runs on the next
        // frame.
        headStageView.lastStageWidth = titleParams.height;
        headStageView.lastStageHeight = stageTopMargin;

        headStageView.isLayoutSwapped = true;
        headStageView.headView.post(new StageSnapToEdgeTask(headStageView));
        opLayout = contentLayout.findViewById(R.id.classin_op_layout);
        bottomEditLayout = contentLayout.findViewById(R.id.classin_bottom_edit_layout);

        audioSwitch = (AppSwitch) contentLayout.findViewById(R.id.switch_audio);
        videoSwitch = (AppSwitch) contentLayout.findViewById(R.id.switch_video);
        audioSwitch.setTurnOn(false);
        videoSwitch.setTurnOn(false);

        sharingStateView = contentLayout.findViewById(R.id.v_sharing_state);
        shareScreenView = contentLayout.findViewById(R.id.v_share_screen);
        shareScreenSwitch = (AppSwitch) contentLayout.findViewById(R.id.switch_share_screen);
        membersSwitch = (AppSwitch) contentLayout.findViewById(R.id.v_members);
        // The members switch shows the same label when on or off: "manage members" in class mode
        // and "attendees" otherwise.
        boolean isHost = roomManager.isClassMode();
        if (isHost) {
            AppSwitch menSwitch = membersSwitch;
            String onText = CommonUtils.getStringById(R.string.manage_memebers);
            String offText = CommonUtils.getStringById(R.string.manage_memebers);
            menSwitch.onText = onText;
            menSwitch.offText = offText;
            menSwitch.updateView();
        } else {
            AppSwitch menSwitch = membersSwitch;
            String onText = CommonUtils.getStringById(R.string.attendees);
            String offText = CommonUtils.getStringById(R.string.attendees);
            menSwitch.onText = onText;
            menSwitch.offText = offText;
            menSwitch.updateView();
        }

        // 等待界面，连接结果回调中控制显示
        waitRoomView = contentLayout.findViewById(R.id.v_waiting_room);
        // The tool bar reports pen and tool events back to this class; hosts see the raised-hand
        // list instead of the hand button.
        toolsView.setActivity(activity);
        toolsView.setPenStateChange(this);
        toolsView.setToolEventListener(this);
        // 主持人看举手列表，其他人举手
        toolsView.setHandViewVisible(!isHost());
        coursewaresView.setOnSizeChangeListener(this);
        TextView backButtonView = contentLayout != null
                ? contentLayout.findViewById(R.id.back_btn) : null;
        // 主持人显示结束，其他人显示离开
        if (getHostId() == getUid()) {
            backButtonView.setText(CommonUtils.getStringById(R.string.end));
        } else {
            backButtonView.setText(CommonUtils.getStringById(R.string.leave));
        }
        backButtonView.setOnClickListener(new BackButtonClickListener(this));
        Context mContext = App.instance.getApplicationContext();
        // The show animations keep their final state, and the hide animation's listener reacts
        // when the bars finish hiding.
        this.topHideAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_title_anim_hide);
        this.topShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_title_anim_show);
        this.topShowAnim.setFillAfter(true);
        this.topHideAnim.setAnimationListener(new ExpandAnimationListener(this));
        topShowAnim.setAnimationListener(new HeadStageAnimationListener(this));
        this.bottomHideAnim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_op_anim_hide);
        this.bottomShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_op_anim_show);
        this.bottomShowAnim.setFillAfter(true);
        // The hide timer starts here, so the bars go away after five seconds without a touch on
        // them.
        this.hideTimer = new TimeoutHandler(5000L,new HideBothCallback(this));
        this.hideTimer.restart(); //5s内没有操作，隐藏标题栏和操作栏
        updateStudentCount(); // 展示学生人数
        rootLayout.setOnSizeChangeListener(this);

        inviteTagView.setOnClickListener(new ShowPanelClickListener(this));
        cameraSwitchView.setOnClickListener(new CameraSwitchClickListener(this));
        // switch_audio: 开启麦克风
        audioSwitch.setFilterRepeatClick(true); // 过滤重复点击事件
        audioSwitch.setSwitchListener(new MicSwitchListener(this));
        // switch_video: 本地摄像头
        videoSwitch.setFilterRepeatClick(true);
        videoSwitch.setSwitchListener(new CameraSwitchListener(this));
        membersSwitch.setOnClickListener(new OpenFragmentClickListener(this));

        // 初始化是否共享屏幕
        shareScreenSwitch.setTurnOn(false);
        // The share switch starts off. After it, the courseware is hidden, which also turns the
        // drawing tools off until a whiteboard-state message shows it.
        shareScreenSwitch.setFilterRepeatClick(true);
        shareScreenSwitch.setSwitchListener(new ShareSwitchListener(this));


        // 初始隐藏课件
        setCoursewareVisible(false);
    }

}
