/*
 * Abstract base for a classroom screen: it ties one activity to the shared room controller, the
 * shared Mirodex SDK and an RTC call manager, and subclasses build the layout in initLayout. The
 * constructor wires the singletons and installs a FrameLayout as content; enterRoom then sends the
 * join request from a serial worker thread, and destroyRoom tears everything down in reverse. The
 * static connectStage gates entering: it is reset to 1 in the constructor and set to 2 once the
 * join task runs. Screen sharing, audio dumps, message dialogs and the floating share tag share
 * the flags kept here.
 */
package app.classroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.welvavia.avsdk.AppRtcView;
import com.welvavia.crm.R;
import com.welvavia.crm.room.coursewares.CoursewaresView;
import com.welvavia.crm.room.tools.RoomToolsView;
import com.welvavia.crm.service.ScreenCaptureService;
import com.welvavia.crm.ui.MainActivity;
import com.welvavia.reliable.ReliableApi;
import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcEngine;
import com.welvavia.mirodex.PanoMirodexSdk;

import app.filecache.MirodexPoller;
import app.util.CommonUtils;
import common.text.StringUtils;
import app.filecache.ShareTagWindow;
import app.picasso.PicassoTarget;
import app.core.ActivityStack;
import app.core.PrefsStore;
import app.cache.TaskRunner;
import app.net.cmd.RoomServerInfo;
import app.net.cmd.DrawCommand.BoardDetail;
import app.room.control.RoomMirodexController;
import app.room.dialog.ClassMembersDialog;
import app.room.dialog.ClassSettingFragment;
import app.room.dialog.CloudDiskDialog;
import app.room.dialog.CoursewareManagerDialog;
import app.room.dialog.HandsListDialog;
import app.room.dialog.LoadingDialog;
import app.room.dialog.MessageDialog;
import app.room.user.RoomInfo;
import app.room.user.UserEventListener;
import app.room.user.UserInfo;
import app.rtc.call.PermissionDialogListener;
import app.rtc.call.RtcCallManager;
import app.rtc.call.StopMediaClickListener;
import app.courseware.view.BasePageView;
import app.courseware.view.CwH5View;
import app.mirodex.callback.AppLog;
import app.mirodex.callback.MirodexListener;
import app.listener.ItemActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RoomController implements MirodexListener, app.room.control.RoomController, UserEventListener,
        RoomToolsView.ToolEventListener {
    public final String tag = RoomController.class.getSimpleName();
    /**
     * Static, so it is shared by every controller instance. 1 lets enterRoom post a join; the join
     * task sets 2, after which later enterRoom calls return at once until a new controller resets
     * it.
     */
    public static volatile int connectStage = 1;
    public AppCompatActivity activity;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public ViewGroup contentLayout;
    public RoomMirodexController roomManager;
    public PanoMirodexSdk mirodexSdk;
    public boolean isAudioDumping;
    public boolean isInitialized;
    /**
     * Posted 60 s after startAudioDump so a dump ends by itself; destroyRoom removes it before the
     * handler is dropped.
     */
    public final Runnable stopDumpRunnable = new Runnable() {
        @Override
        public void run() {
            stopAudioDump();
        }
    };
    /**
     * Nothing in this class posts this reminder; releaseResources only removes it from
     * mainHandler.
     */
    public final Runnable remindOneMinuteRunnable = new Runnable() {
        @Override
        public void run() {
            CommonUtils.showShortToast(CommonUtils.getStringById(R.string.course_remain_1_minute));
        }
    };
    /**
     * Emptied in releaseResources.
     */
    public final HashMap<Long, PicassoTarget> userCache = new HashMap<>();

    public RtcCallManager avController;
    public AppRtcView rtcView;
    /**
     * Set when a local screen share is requested and cleared when the share stops or another user
     * holds it; a true value makes a failed or closed share give back resource 0.
     */
    public boolean isScreenSharing;
    public boolean hasRemoteShare;
    public ShareTagWindow floatWindow;
    public TextView shareHintView;
    /**
     * Records the hide request even when no float window exists, so showConfirmDialog can tell
     * whether the share tag is meant to be visible.
     */
    public boolean isFloatHidden;
    /**
     * Created once on the first local share request and reused; destroyRoom stops the service with
     * it and then drops it.
     */
    public Intent screenCaptureIntent;

    public MessageDialog messageDialog;
    public boolean hasPendingAction;
    public CoursewareManagerDialog controlPanel;
    public LoadingDialog loadingDialog;
    public CloudDiskDialog cloudDiskDialog;

    /**
     * Set only by setZOrderCallback, under the conditions checked there.
     */
    public BoardDetail zOrderCallback;
    /** Reports the group's active speakers while the group-ASL switch is on. */
    public final MirodexPoller groupAslPoller = new MirodexPoller();

    public RoomController(AppCompatActivity activity, RoomInfo config) {
        this.activity = activity;
        RoomMirodexController controller;
        // The shared RoomMirodexController is created once with double-checked locking; a later
        // construction reuses it, and the config passed here is ignored in that case.
        if (RoomMirodexController.instance != null) {
            controller = RoomMirodexController.instance;
        } else {
            synchronized (RoomMirodexController.class) {
                if (RoomMirodexController.instance == null) {
                    RoomMirodexController.instance = new RoomMirodexController(config);
                }
            }
            controller = RoomMirodexController.instance;
        }
        this.roomManager = controller;
        controller.view = this;

        Context context = this.activity;
        NoopRoomListener listener = new NoopRoomListener(this);
        if (PanoMirodexSdk.instance == null) {
            synchronized (PanoMirodexSdk.class) {
                if (PanoMirodexSdk.instance == null) {
                    PanoMirodexSdk.instance = new PanoMirodexSdk(listener);
                    // start runs only for the thread that creates the SDK, so a reused instance is
                    // not started again.
                    PanoMirodexSdk.instance.start(context.getApplicationContext());
                }
            }
        }
        PanoMirodexSdk mirodexInstance = PanoMirodexSdk.instance;
        this.mirodexSdk = mirodexInstance;
        if (mirodexInstance != null) {
            // A dead SDK keeps its old listener, so this controller gets no SDK callbacks until a
            // live instance exists.
            if (!mirodexInstance.alive.get()) {
                AppLog.warn("MirodexLogJava", "setZoneNotifyCallback: instance is dead!!!");
            } else {
                mirodexInstance.listener = this;
            }
        }

        connectStage = 1;
        // Paired with the status 2 message sent at the end of destroyRoom; the JNI return value is
        // only logged.
        AppLog.debug("LOG_RELIABLE", "pano byteData:{\"status\":3} ret:"
                + ReliableApi.jni_notifier_send_message(105, "{\"status\":3}".getBytes()));

        this.avController = new RtcCallManager(getRoomInfo(), this);
        // The call manager is also handed to the shared room controller, so other code reaches the
        // RTC state through it.
        this.roomManager.roomState = this.avController;

        this.contentLayout = new FrameLayout(this.activity);
        this.activity.setContentView(this.contentLayout);
        // initLayout runs from the superclass constructor, so subclass field initializers have not
        // run yet when it is called; isInitialized turns true only after it returns.
        initLayout();
        this.isInitialized = true;
    }

    public abstract void initLayout();

    /**
     * The cloud disk dialog and its listener are built on the first call and the same dialog is
     * shown again on later calls.
     */
    public void showSettingsPage() {
        if (cloudDiskDialog == null) {
            cloudDiskDialog = new CloudDiskDialog();
            cloudDiskDialog.listener = new SharePresenterHolder(this);
        }
        cloudDiskDialog.showDialog(activity.getSupportFragmentManager());
    }

    /**
     * Operation 1, 2 and 3 pick the group, answer-sheet and answer-card text; any other value puts
     * no "message" key in the bundle, so only the sub-message and the single OK button are given.
     */
    public void showUnsupportedOpDialog(int operation) {
        Bundle data = new Bundle();
        if(operation == 1) {
            data.putString("message", CommonUtils.getStringById(R.string.not_support_op_group));
        } else if (operation == 2) {
            data.putString("message", CommonUtils.getStringById(R.string.not_support_op_answer_sheet));
        } else if (operation == 3) {
            data.putString("message", CommonUtils.getStringById(R.string.not_support_op_answer_card));
        }
        data.putString("sub_message", CommonUtils.getStringById(R.string.remind_op_by_pc));
        data.putString("positive", CommonUtils.getStringById(R.string.got_it));
        data.putBoolean("isOnlyOk", true);

        showMessageDialog(false, data);
    }

    /**
     * Only one message dialog is kept: a visible earlier one is dismissed and replaced. With
     * isLeaveClass true, pressing confirm finishes the classroom; if the activity is finishing,
     * the dialog is built but not shown.
     */
    public final void showMessageDialog(final boolean isLeaveClass, Bundle data) {
        if (messageDialog != null) {
            if (messageDialog.isVisible()) {
                messageDialog.dismiss();
            }
            messageDialog = null;
        }
        messageDialog = MessageDialog.newInstance(data);
        messageDialog.confirmListener = new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                AppLog.debug("LOG_TAG_DEBUG", "showMessageDialog, onPositiveClick");
                if (isLeaveClass) {
                    finishClassroom();
                }
            }
        };
        if (!CommonUtils.isActivityFinishing(activity)) {
            messageDialog.show(activity.getSupportFragmentManager());
        }
    }

    /**
     * 调节图片显示层次 -- 回调函数
     */
    public void setZOrderCallback(BoardDetail boardDetail) {
        CoursewaresView coursewaresView = null;
        if (roomManager != null) {
            coursewaresView = roomManager.getCoursewaresView();
        }
        // The callback is kept only while a courseware view exists and its answer paper is shown;
        // otherwise a null or late call is ignored and the previous callback stays.
        if (boardDetail != null && coursewaresView != null && !coursewaresView.isAnswerPaperHidden()) {
            zOrderCallback = boardDetail;
            // Requests an atomic id from the SDK with arguments 1 and 1 and logs the returned
            // value.
            AppLog.info("LOG_TAG_DEBUG", "mirodexGetZOrderForImage apply atomic_id ret is " + PanoMirodexSdk.instance.reqAtomicId(1, 1));
        }
    }

    /**
     * A second call while a dump runs only logs and returns. The flag is set even when the engine
     * is null, and the stop is always scheduled 60000 ms later, so the flag clears within a minute
     * either way.
     */
    public void startAudioDump() {
        if (isAudioDumping) {
            AppLog.warn(tag, StringUtils.newBuilder("startAudioDump, isDumping=").append(isAudioDumping).toString());
            return;
        }
        isAudioDumping = true;
        RtcEngine engine = avController.engine;
        if (engine != null) {
            Constants.QResult ret = engine.startAudioDump(-1);
            AppLog.debug(RtcCallManager.TAG, "startAudioDump, ret=" + ret);
        }
        mainHandler.postDelayed(stopDumpRunnable, 60000);
    }

    /**
     * Clears the flag whether or not an engine exists, so a later startAudioDump can start again.
     */
    public final void stopAudioDump() {
        RtcEngine engine = avController.engine;
        if (engine != null) {
            Constants.QResult ret = engine.stopAudioDump();
            AppLog.debug(RtcCallManager.TAG, "stopAudioDump, ret=" + ret);
        }
        isAudioDumping = false;
    }

    /**
     * Does nothing without an RTC view or without a known user for the view's uid. Bit 32 in the
     * user's tips picks the projection wording: tips 33 has bit 32 set and gives the projection
     * string, tips 1 gives the plain share string, each formatted with the user's name.
     */
    public void updateShareHint() {
        if (rtcView != null) {
            app.room.user.UserInfo userInfo = roomManager.userStates.get(rtcView.getUid());
            if (userInfo != null) {
                String targetString;
                if (CommonUtils.hasFlag(userInfo.userTips, 32)) {
                    targetString = String.format(Locale.getDefault(),
                            CommonUtils.getStringById(R.string.whos_projection_screen), userInfo.name);
                } else {
                    targetString = String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.whos_share), userInfo.name);
                }
                shareHintView.setText(targetString);
            }
        }
    }

    @Override
    public void onScreenSharingChanged(boolean isOpened) {
        // Only a close is handled; when the local user was sharing, resource 0 is released in the
        // room controller.
        if (!isOpened) {
            AppLog.error(tag, "onLocalShareChanged, isOpened=" + isOpened);
            if (roomManager != null && isScreenSharing) {
                roomManager.unlockResource(0);
            }
        }
    }

    @Override
    public void onShareStopped(int foregroundUid, int mediaType) {
        // Only uid 0 with media type 0 clears the local sharing flag; stops for other uids or
        // media types leave it as it is.
        if (mediaType == 0 && foregroundUid == 0) {
            isScreenSharing = false;
        }
    }

    public void onRemoteShareStarted(int uid) {
        hasRemoteShare = true;
    }

    /**
     * Returns true only when no permission is missing. Otherwise it returns false, and either
     * shows the rationale dialog, which is built once on the call manager and reused, or asks the
     * system directly with request code 16 when no permission needs a rationale.
     */
    public boolean checkAvPermissions() {
        RtcCallManager callManager = this.avController;
        AppCompatActivity context = activity;
        List<String> permissions = RtcCallManager.missingPermissions();
        boolean granted;
        if (permissions.size() == 0) {
            granted = true;
        } else {
            List<String> rationalePermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                    rationalePermissions.add(permission);
                }
            }
            if (rationalePermissions.size() > 0) {
                if (callManager.dialog == null) {
                    // OK asks again for the missing permissions; Cancel goes to the call manager's
                    // stop-media listener, and the dialog cannot be cancelled by tapping outside
                    // it.
                    callManager.dialog = new AlertDialog.Builder(context)
                            .setMessage(CommonUtils.getStringById(R.string.remind_lack_av_permission))
                            .setPositiveButton("OK", new PermissionDialogListener(context, permissions))
                            .setNegativeButton("Cancel", new StopMediaClickListener(callManager))
                            .setCancelable(false).create();
                }
                if (!callManager.dialog.isShowing()) {
                    callManager.dialog.show();
                }
            } else {
                ActivityCompat.requestPermissions(context, permissions.toArray(new String[0]), 16);
            }
            granted = false;
        }
        return granted;
    }

    public void enterRoom() {
        if (connectStage != 1) return;

        Runnable enterRoomTask = new Runnable() {
            @Override
            public void run() {
                connectStage = 2;
                JSONObject msg = new JSONObject();
                try {
                    RoomServerInfo info = getRoomInfo().connParam;
                    msg.put("serverPubIP", info.serverPubIP);
                    msg.put("serverPubPort", info.serverPubPort);
                    msg.put("serverPrivIP", info.serverPrivIP);
                    msg.put("serverPrivPort", info.serverPrivPort);
                    msg.put("rnIP", info.rnIP);
                    msg.put("rnPort", info.rnPort);
                    msg.put("rnType", info.rnType);
                    msg.put("token", info.mirodexToken);

                    msg.put("uid", getRoomInfo().uid);
                    msg.put("roomId", getRoomInfo().mirodexId);
                    msg.put("courseId", getRoomInfo().courseId);
                    msg.put("userName", getRoomInfo().nickName);
                    boolean openCamera = PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getBoolean("open_camera", true);
                    // The camera preference defaults to true: with the camera on the flag is 2,
                    // with it off it is 4.
                    int userListFlag = (!openCamera) ? 4 : 2;
                    msg.put("userListFlag", userListFlag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int ret = 0;
                try {
                    PanoMirodexSdk sdk = mirodexSdk;
                    if (sdk != null) {
                        // The SDK is locked while sending, and the field is read again inside the
                        // lock because destroyRoom can set it to null from another thread.
                        synchronized (sdk) {
                            if (mirodexSdk != null) {
                                // the token is left out of the log
                                JSONObject logParams = new JSONObject(msg.toString());
                                logParams.remove("token");
                                AppLog.info("LOG_TAG_AV_FLOW", "enter_room params: " + logParams.toString());
                                // A non-zero result from the SDK is reported on the UI thread
                                // through EnterRoomFailedTask; ret stays 0 when the SDK is null,
                                // so nothing is reported then.
                                ret = mirodexSdk.enterRoom(msg);
                            }
                        }
                    }
                    if (ret != 0) {
                        activity.runOnUiThread(new EnterRoomFailedTask(ret));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        Handler looperHandler;
        // The worker handler is created lazily, with double-checked locking, on one HandlerThread,
        // so tasks posted here run one after another off the main thread.
        if (TaskRunner.workHandler != null) {
            looperHandler = TaskRunner.workHandler;
        } else {
            synchronized (TaskRunner.class) {
                if (TaskRunner.workHandler == null) {
                    HandlerThread thread = new HandlerThread("serial-looper");
                    thread.start();
                    TaskRunner.workHandler = new Handler(thread.getLooper());
                }
            }
            looperHandler = TaskRunner.workHandler;
        }
        looperHandler.post(enterRoomTask);
    }

    /**
     * Steps run in a set order: releaseResources needs mainHandler, so it runs before the handler
     * is dropped; the RTC engine stops preview, audio and video and leaves the channel before it
     * is destroyed. Afterwards the singletons are cleared so the next controller builds new ones
     * with its own config.
     */
    public void destroyRoom() {
        AppLog.debug(tag, "destroy room");
        groupAslPoller.stop();
        this.releaseResources();
        if (mainHandler != null) {
            mainHandler.removeCallbacks(stopDumpRunnable);
            this.stopAudioDump();
            mainHandler = null;
        }
        if (screenCaptureIntent != null) {
            activity.stopService(screenCaptureIntent);
            screenCaptureIntent = null;
        }
        RtcCallManager callManager = avController;
        if (callManager != null) {
            AppLog.debug("LOG_TAG_AV_FLOW", "destroy");
            // Unregisters the call manager from its callback dispatcher first, so no engine
            // callbacks reach it during teardown.
            callManager.callbackDispatcher.listeners.remove(callManager);
            AppLog.debug("LOG_TAG_AV_FLOW", "user leaveChannel");
            if (callManager.engine != null) {
                if (callManager.screenSharing) {
                    callManager.stopScreenShare();
                }
                callManager.engine.stopPreview();
                callManager.engine.stopAudio();
                callManager.engine.stopVideo();
                callManager.engine.leaveChannel();
            }
            RtcEngine engine = callManager.engine;
            if (engine != null) {
                engine.destroy();
                callManager.engine = null;
            }
            if (RtcCallManager.instance != null) {
                RtcCallManager.instance = null;
            }
        }
        if (mirodexSdk != null) {
            mirodexSdk.destroy();
            mirodexSdk = null;
        }
        RoomMirodexController controller = roomManager;
        if (controller != null) {
            controller.resetState();
            controller.config = null;
            controller.view = null;
            // Clearing the singleton means the next constructor builds a fresh room controller
            // with its own config instead of reusing this one.
            RoomMirodexController.instance = null;
        }
        ReliableApi.jni_notifier_send_message(105, "{\"status\":2}".getBytes());
        AppLog.debug("login", "pano destroy byteData:{\"status\":2}");
    }

    @Override
    public void onKvSync(int module, long key, int ret, int version, byte[] response) {
        // Sync and op results both record the returned version for the key in the room controller.
        roomManager.setKvVersion(key, version);
    }

    @Override
    public void onKvOp(int module, long key, int ret, int version, byte[] response) {
        roomManager.setKvVersion(key, version);
    }

    /**
     * Scans the app's activity stack for MainActivity; when none is found it is started as the
     * classroom closes, so the user does not leave the app. Nothing happens when activity is null.
     */
    public void finishClassroom() {
        if (activity != null) {
            AppLog.debug(tag, "classroom activity to be finished");
            boolean hasMainActivity = false;
            Iterator<Activity> iterator = ActivityStack.activityStack.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() instanceof MainActivity) {
                    hasMainActivity = true;
                    break;
                }
            }
            if (!hasMainActivity) {
                // MainActivity is not in the stack: reopen it while leaving
                ActivityStack.ActivityStackHolder.INSTANCE.startMainAndFinish(activity);
            } else {
                activity.finish();
            }
        }
    }

    public int getUid() {
        // -1 means there is no room config; getHostId uses the same value, so with no config
        // isHost compares -1 with -1 and returns true.
        return (getRoomInfo() != null) ? getRoomInfo().uid : -1;
    }

    public app.room.user.UserInfo getCurrentUser() {
        return roomManager.getSelfUserState();
    }

    public RoomInfo getRoomInfo() {
        return (roomManager != null) ? roomManager.config : null;
    }

    public int getHostId() {
        return (getRoomInfo() != null) ? getRoomInfo().hostId : -1;
    }

    /**
     * Stores a user who is waiting for admission in the offline list, where the member panels and
     * onUserStateNotify look for it.
     */
    public void addUser(MirodexListener.UserInfo user) {
        RoomMirodexController controller = roomManager;
        app.room.user.UserInfo userInfo = new app.room.user.UserInfo(user);
        // Keyed by uid, so a second entry for the same uid replaces the first.
        controller.offlineStates.put(userInfo.uid, userInfo);
        // Listeners are told only when the local user is host or teacher; before that the user is
        // stored without notice.
        if ((controller.isSelf() || controller.isSelfTeacher()) && !controller.listeners.isEmpty()) {
            for (RoomMirodexController.Listener listener : controller.listeners) {
                listener.onUserLeft(userInfo.uid);
            }
        }
    }

    public boolean isHost() {
        return getUid() == getHostId();
    }

    /**
     * True only when the current courseware page is an H5 page and the shared room controller
     * reports the stage ready; there is no page or it is any other page type, the result is false.
     */
    public boolean canEditWhiteboard() {
        CoursewaresView coursewaresView = getCoursewaresView();
        if (coursewaresView != null) {
            BasePageView pageView = coursewaresView.getCurPageView();
            if (pageView instanceof CwH5View) {
                if (RoomMirodexController.instance.isStageReady()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests the given value for bit 16384 (1 << 14): 16385 gives true, 16383 gives false.
     */
    public boolean hasFlag(int flag) {
        return CommonUtils.hasFlag(flag, 16384);
    }

    /**
     * Handles only request code 17. On API 23 and above the share tag is shown only if overlay
     * drawing is allowed, else a toast asks for the permission; below 23 it is shown at once.
     */
    public void onOverlayPermissionResult(int requestCode, int resultCode) {
        if (requestCode == 17) {
            ShareTagWindow window = floatWindow;
            if (window != null) {
                if (Build.VERSION.SDK_INT >= 23) {
                    boolean isCanOverlays = Settings.canDrawOverlays(window.activity);
                    StringUtils.logBoolean("onActivityResult, isCanOverlays: ", isCanOverlays, "LOG_TAG_DEBUG");
                    if (!isCanOverlays) {
                        CommonUtils.showShortToast(CommonUtils.getStringById(R.string.permission_floating));
                        return;
                    }
                }
                window.showShareTag();
            }
        }
    }

    /**
     * Goes through every child of the page container and updates op visibility for the user on
     * each one that is a BasePageView; other children are skipped.
     */
    public void notifyPagesUser(app.room.user.UserInfo userInfo) {
        CoursewaresView coursewaresView = getCoursewaresView();
        int count = coursewaresView.pageContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View pageView = coursewaresView.pageContainer.getChildAt(i);
            if (pageView instanceof BasePageView) {
                ((BasePageView) pageView).updateOpVisibility(userInfo);
            }
        }
    }

    public void hideFloatWindow() {
        isFloatHidden = true;
        ShareTagWindow window = floatWindow;
        if (window != null) {
            FrameLayout shareTag = window.shareTag;
            if (shareTag != null) {
                shareTag.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only request type 0 is handled. Request id 0 is the local start: the flag is set before any
     * check, an active share in the call manager stops it, and with permissions the capture
     * service starts, as a foreground service on Android O and above. Without permissions,
     * resource 0 is released.
     */
    @Override
    public void onScreenShareRequest(int requestId, int requestType, int requestUid) {
        if (requestType == 0) {
            if (requestId == 0) {
                isScreenSharing = true;
                if (avController.screenSharing) {
                    AppLog.warn(tag, "startScreeShare, has screen share !!!");
                    return;
                }
                boolean hasPermissions = checkAvPermissions();
                if (hasPermissions) {
                    boolean isAboveO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
                    if (screenCaptureIntent == null) {
                        screenCaptureIntent = new Intent(activity, ScreenCaptureService.class);
                    }
                    if (isAboveO) {
                        activity.startForegroundService(screenCaptureIntent);
                    } else {
                        activity.startService(screenCaptureIntent);
                    }
                } else {
                    AppLog.error(tag, "startScreeShare, The lack of permissions!!!");
                    if (roomManager != null && isScreenSharing) {
                        roomManager.unlockResource(0);
                    }
                }
            } else {
                // Any non-zero request id means another user holds the share; the local flag is
                // cleared and a toast names that user if they are known.
                isScreenSharing = false;
                app.room.user.UserInfo userInfo = roomManager.userStates.get(requestUid);
                if (userInfo != null) {
                    CommonUtils.showShortToast(String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.who_sharing_screen), userInfo.name));
                }
            }
        }
    }

    public void showFloatWindow() {
        isFloatHidden = false;
        ShareTagWindow window = floatWindow;
        if (window != null) {
            FrameLayout shareTag = window.shareTag;
            if (shareTag != null) {
                shareTag.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * While the local screen is shared and the share tag is not hidden, the app is brought to the
     * front before the dialog opens; confirming the dialog finishes the classroom.
     */
    public void showConfirmDialog(String message) {
        if (avController.screenSharing && !isFloatHidden) {
            CommonUtils.bringAppToFront(activity);
        }
        Bundle data = new Bundle();
        data.putString("message", message);
        data.putString("positive", CommonUtils.getStringById(R.string.confirm));
        showMessageDialog(true, data);
    }

    public void logMirodexKv(long key, int ret, String response) {
        // The key and operation code are formatted with %s, so they appear as plain decimal
        // numbers.
        String infoString = String.format(Locale.getDefault(), "printMirodexKvMsg, mirodex-kv, key=%s, operation=%s, data_json=%s", key, ret, response);
        AppLog.debug("LOG_MIRODEX", infoString);
    }

    /**
     * Removes the one-minute reminder, clears the user cache and hides the share tag; destroyRoom
     * calls it before dropping mainHandler, which is why the handler is checked for null.
     */
    public void releaseResources() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(remindOneMinuteRunnable);
        }
        if (!userCache.isEmpty()) {
            userCache.clear();
        }
        if (floatWindow != null) {
            floatWindow.hideShareTag();
        }
    }

    /**
     * Returns false so the event is not consumed; subclasses override it to handle touches.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Returns false so the key event is not consumed; subclasses override it to handle keys.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    public void onHostReady() {}

    /**
     * The group-ASL switch: while on, the group's active speakers are pushed every second.
     */
    @Override
    public void onInt(int enabled) {
        if (enabled != 0) {
            groupAslPoller.start();
        } else {
            groupAslPoller.stop();
        }
    }

    /**
     * First-frame and subscribe results need no handling in the room pages.
     */
    @Override
    public void onFirstVideoFrame(int uid, boolean videoEnabled) {}

    @Override
    public void showHandsList() {
        // A new dialog is built on each call and shown under its class's simple name as the
        // fragment tag.
        new HandsListDialog().show(activity.getSupportFragmentManager(), HandsListDialog.class.getSimpleName());
    }

    @Override
    public void openMemberList() {
        new ClassMembersDialog().show(activity.getSupportFragmentManager(), ClassMembersDialog.class.getSimpleName());
    }

    @Override
    public void openClassSetting() {
        new ClassSettingFragment().showDialog(activity.getSupportFragmentManager());
    }

    public void onUserUpdated(app.room.user.UserInfo userInfo) {}

    /**
     * The item listener the cloud disk dialog is given; it reaches the controller through it to
     * insert the picked file.
     */
    public static class SharePresenterHolder implements ItemActionListener {
        /**
         * The controller the cloud disk dialog reaches through this holder.
         */
        public final RoomController roomController;

        public SharePresenterHolder(RoomController roomController) {
            this.roomController = roomController;
        }
    }
}
