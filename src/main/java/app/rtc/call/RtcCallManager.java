/*
 * Creates and drives one RTC engine for a room session. Local start and stop requests become
 * engine calls, and engine callbacks become changes to the audio, video, subscription and
 * first-frame uid collections plus UI listener notifications. The engine reports through a
 * CallbackDispatcher that the constructor registers this manager with, and audio level readings
 * reach the UI thread through AudioLevelNotifier. Four of the uid collections are the objects held
 * by RoomMirodexController.instance, so every change made here is seen there. Call order matters:
 * joinChannel comes first, local media starts only after onChannelJoinConfirm has set
 * channelJoined, and subscribeVideo renders only uids already in the video list.
 */
package app.rtc.call;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.SparseArray;

import app.rtc.callback.AudioSubscribeHelper;
import app.rtc.callback.CallEventListener;
import app.rtc.callback.CallbackDispatcher;
import app.classroom.RoomController;
import app.core.ServerConfig;
import app.rtc.callbacks.RtcGroupCallbacks;
import app.room.control.RoomMirodexController;
import app.room.user.RoomInfo;
import app.room.user.UserEventListener;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;
import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.IVideoRender;
import com.welvavia.rtc.api.RtcAudioIndication;
import com.welvavia.rtc.api.RtcChannelConfig;
import com.welvavia.rtc.api.RtcEngine;
import com.welvavia.rtc.api.RtcEngineConfig;
import com.welvavia.rtc.api.RtcGroupManager;
import com.welvavia.rtc.api.RtcView;
import com.welvavia.rtc.api.model.RtcAudioLevel;
import com.welvavia.rtc.api.model.RtcAudioProfile;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import video.pano.rtc.base.thread.ThreadUtils;

/**
 * RTC SDK回调实现
 */
public class RtcCallManager implements CallEventListener, RtcAudioIndication, RtcGroupManager.Callback {

    public static final String TAG = "d";
    /**
     * Points at the most recently constructed manager. The constructor assigns it before anything
     * else, and volatile makes the new reference visible to other threads.
     */
    public static volatile RtcCallManager instance = null;

    /**
     * Set from onScreenStartResult, and cleared by stopScreenShare only when the engine stops the
     * share successfully.
     */
    public boolean screenSharing;
    public AlertDialog dialog;
    /**
     * True from a successful startVideo until stopLocalVideo or a failed onVideoStartResult. It
     * decides whether startLocalVideo restarts capture or only notifies the UI again.
     */
    public boolean localVideoStarted;
    /**
     * stopLocalAudio never clears this, because it only mutes. After the first successful start,
     * startLocalAudio therefore unmutes instead of starting again, until onAudioStartResult
     * reports a failure.
     */
    public boolean localAudioStarted;
    /**
     * Raised while onChannelFailover reports Reconnecting and dropped on Success.
     * onChannelLeaveIndication shows its error dialog only while this is true.
     */
    public boolean reconnecting;
    public boolean groupJoined;
    public String groupId;
    /**
     * Written only by onChannelJoinConfirm (true on OK) and onChannelLeaveIndication (false). It
     * gates joinChannel and the start of local audio and video.
     */
    public boolean channelJoined = false;
    /**
     * Applied both to local capture in startLocalVideo and to the local render view in
     * subscribeVideo. subscribeVideo sets remote views to unmirrored.
     */
    public boolean localMirror = true;
    public final List<Integer> audioUids;
    public final List<Integer> videoUids;
    public final HashSet<Integer> subscribedUids;
    public final HashSet<Integer> firstFrameUids;
    /**
     * Maps a subscribed uid to whether its large (Standard) stream was requested. Unlike the
     * collections above, this map belongs to this manager alone.
     */
    public SparseArray<Boolean> largeStreamUids;

    public RoomInfo session;
    public CallbackDispatcher callbackDispatcher;
    public RtcEngine engine;
    public UserEventListener uiListener;
    /**
     * Profile used when starting local capture; subscribeVideo picks its own profile on each call.
     */
    public Constants.VideoProfileType videoProfile;

    public RtcCallManager(RoomInfo roomInfo, UserEventListener uiListener) {
        instance = this;

        // The four uid collections below are the controller's own objects, assigned by reference,
        // so both classes read and change the same state.
        RoomMirodexController instance = RoomMirodexController.instance;
        // 用于存储当前现场麦上用户uid集合
        this.audioUids = instance.audioUids;
        // 用于存储当前现场舞台用户uid集合
        this.videoUids = instance.stageUids;
        // 用于存储当前已订阅视频的用户uid集合
        this.subscribedUids = instance.lockedUids;
        // 用于存储已收到首个视频数据帧的用户uid集合
        this.firstFrameUids = instance.pendingUids;
        // 用于存储订阅视频时是否使用大流
        this.largeStreamUids = new SparseArray();
        this.session = roomInfo;

        // The engine is given the dispatcher, not this manager, as its callback, and this manager
        // is then registered as one of the dispatcher's listeners.
        CallbackDispatcher callbackDispatcher = new CallbackDispatcher();
        this.callbackDispatcher = callbackDispatcher;
        videoProfile = Constants.VideoProfileType.Standard;
        this.uiListener = uiListener;
        callbackDispatcher.listeners.add(this);

        //初始化engine
        if (engine == null) {
            RtcEngineConfig cfg = new RtcEngineConfig();
            cfg.appId = "YOUR_PANO_APP_ID";
            cfg.server = ServerConfig.Holder.INSTANCE.hostName();
            cfg.context = App.instance;
            cfg.callback = callbackDispatcher;
            cfg.audioAecType = Constants.AudioAecType.Default;
            cfg.videoCodecHwAcceleration = false;

            AppLog.info("LOG_TAG_AV_FLOW", String.format(Locale.getDefault(), "appId=%s, server=%s",
                    cfg.appId, cfg.server));

            // If RtcEngine.create throws, engine stays null, and joinChannel, isLoudspeakerOn,
            // stopScreenShare, subscribeVideo and unsubscribeVideo take their null-engine paths. A
            // throw after creation keeps the engine but skips the remaining settings.
            try {
                engine = RtcEngine.create(cfg);
                engine.setLoudspeakerStatus(true);
                // Besides the dispatcher, this manager is registered directly as the audio
                // indication target and as the group manager's callback.
                engine.setAudioIndication(this, 200);
                engine.getGroupManager().setCallback(this);

                // 关闭AudioBwe
                boolean enableAudioBwe = false;
                // Each option's QResult is only logged; a failure does not stop initialization.
                Constants.QResult ret = engine.setOption(Constants.PanoOptionType.AudioBwe, enableAudioBwe);
                AppLog.debug("LOG_TAG_AV_FLOW", "initPanoEngine(), result of disable audioBwe is: " + ret);

                // 开启DTX
                boolean enableDtx = true;
                RtcAudioProfile panoAudioProfile = new RtcAudioProfile();
                panoAudioProfile.dtx = enableDtx;
                ret = engine.setOption(Constants.PanoOptionType.EnablePanoAudioProfile, panoAudioProfile);
                AppLog.debug("LOG_TAG_AV_FLOW", "initPanoEngine(), result of enable dtx is: " + ret);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error("LOG_TAG_AV_FLOW", "initPanoEngine, found a error is " + e.getMessage());
            }
        }

    }

    // 用于检查音视频采集权限
    public static List<String> missingPermissions() {
        // Returns the permissions still missing; callers treat an empty list as everything
        // granted.
        return RtcEngine.checkPermission(App.instance);
    }

    // 加入用于存储当前现场麦上用户uid集合，并更新UI
    public void addAudioUid(int userId) {
        // Duplicates are ignored, so the UI hears only the first add of a uid. Media type 1 marks
        // audio in onUserMediaChanged and 2 marks video. With no listener set, the uid is still
        // stored but nobody is told.
        if (!audioUids.contains(userId)) {
            audioUids.add(userId);
            if (uiListener != null) {
                AppLog.debug("LOG_TAG_AV_FLOW", "addAudioUid, userId=" + userId);
                uiListener.onUserMediaChanged(userId, 1, true);
            }
        }
    }

    // 加入用于存储当前现场舞台用户uid集合，并更新UI
    public void addVideoUid(int userId) {
        // Same rule as addAudioUid, applied to the stage list and reported with media type 2.
        if (!videoUids.contains(userId)) {
            videoUids.add(userId);
            if (uiListener != null) {
                AppLog.debug("LOG_TAG_AV_FLOW", "addVideoUid, userId=" + userId);
                uiListener.onUserMediaChanged(userId, 2, true);
            }
        }
    }

    /**
     * Maps six channel failures to their own strings. Any other result, OK included, yields the
     * generic RTC exception string: ChannelFull gives pano_channel_full, while an unlisted code
     * gives pano_rtc_exception.
     */
    public String errorMessage(Constants.QResult result) {
        AppLog.error(TAG, "result: " + result);
        if (result == Constants.QResult.ChannelFull) {
            return CommonUtils.getStringById(R.string.pano_channel_full);
        }
        if (result == Constants.QResult.ChannelClosed) {
            return CommonUtils.getStringById(R.string.pano_channel_close);
        }
        if (result == Constants.QResult.LimitReached) {
            return CommonUtils.getStringById(R.string.pano_channel_limit_reached);
        }
        if (result == Constants.QResult.ChannelLocked) {
            return CommonUtils.getStringById(R.string.pano_channel_locked);
        }
        if (result == Constants.QResult.NetworkError) {
            return CommonUtils.getStringById(R.string.pano_channel_network_error);
        }
        if (result == Constants.QResult.UserExpelled) {
            return CommonUtils.getStringById(R.string.pano_channel_user_expelled);
        }
        return CommonUtils.getStringById(R.string.pano_rtc_exception);
    }

    // 获取是否开启外放
    public boolean isLoudspeakerOn() {
        RtcEngine rtcEngine = this.engine;
        if (rtcEngine != null) {
            return rtcEngine.isLoudspeakerOn();
        }
        // Without an engine this reports true, matching the loudspeaker that the constructor
        // switches on right after creating the engine.
        return true;
    }

    /**
     * 加入频道，开始音视频通讯
     */
    public void joinChannel() {
        // channelJoined becomes true only in onChannelJoinConfirm, so this guard stops calls made
        // after a confirmed join.
        if (channelJoined) {
            return;
        }
        if (engine == null) {
            return;
        }

        RtcChannelConfig config = new RtcChannelConfig();
        config.userName = session.nickName;
        config.mode_1v1 = false;
        config.serviceFlags = 1;
        config.subscribeAudioAll = true;
        // The token is masked in the log; course id and uid are logged as they are.
        AppLog.info("LOG_TAG_AV_FLOW", String.format(Locale.getDefault(), "token=%s, course_id=%s, uid=%d",
                "***", session.courseId, session.uid));
        engine.setVideoFrameRate(Constants.VideoFrameRateType.Low);
        // A non-OK return is only logged and shown as a toast. channelJoined is changed by
        // onChannelJoinConfirm, not here.
        Constants.QResult ret = engine.joinChannel(session.connParam.panoToken, session.connParam.channelId, session.uid, config);
        if (ret != Constants.QResult.OK) {
            String msg = "joinChannel is failed, " + ret;
            AppLog.error("LOG_TAG_AV_FLOW", msg);
            CommonUtils.showShortToast(msg);
        }
    }

    /**
     * 移除用于存储当前现场麦上用户uid集合
     * @param userId uid
     */
    public void removeAudioUid(int userId) {
        // Integer.valueOf selects List.remove(Object); a plain int would call remove(int index)
        // and drop whatever sits at that position. The UI is notified even if the uid was not in
        // the list.
        audioUids.remove(Integer.valueOf(userId));
        if (uiListener != null) {
            AppLog.debug("LOG_TAG_AV_FLOW", "removeAudioUid, userId=" + userId);
            uiListener.onUserMediaChanged(userId, 1, false);
        }
    }

    public final void removeSubscribedUid(int userId) {
        // Clears the uid from the subscription, stream-size and first-frame records together, then
        // tells the UI the user has no video frame.
        subscribedUids.remove(userId);
        largeStreamUids.remove(userId);
        firstFrameUids.remove(userId);
        if (uiListener != null) {
            uiListener.onFirstVideoFrame(userId, false);
        }
    }

    public void removeVideoUid(int userId) {
        // Boxed for the same reason as in removeAudioUid. The unsubscribe runs only when a UI
        // listener is set. Because the uid has already left videoUids, unsubscribeVideo logs any
        // engine result at debug level.
        videoUids.remove(Integer.valueOf(userId));
        if (uiListener != null) {
            AppLog.debug("LOG_TAG_AV_FLOW", "removeVideoUid, userId=" + userId);
            unsubscribeVideo(userId);
            uiListener.onUserMediaChanged(userId, 2, false);
        }
    }

    public void startLocalAudio() {
        // Local audio is refused before the join is confirmed, and only the log records it.
        if (!channelJoined) {
            AppLog.error("LOG_TAG_AV_FLOW", "startLocalAudio, isChannelJoined=false");
            return;
        }

        AppLog.debug("LOG_TAG_AV_FLOW", "startLocalAudio, isLocalAudioStarted: " + localAudioStarted);
        Constants.QResult result;
        // The first start goes through startAudio. Once localAudioStarted is true, stopLocalAudio
        // has only muted, so the else branch unmutes.
        if (!localAudioStarted) {
            // Check for permissions
            List<String> missingPermissions = missingPermissions();

            if (missingPermissions.size() == 0) {
                // localAudioStarted is set on this immediate OK; a later failing
                // onAudioStartResult can still reset it.
                result = engine.startAudio();
                if (result == Constants.QResult.OK) {
                    AppLog.debug("LOG_TAG_AV_FLOW", "startLocalAudio, ret: " + result);
                    localAudioStarted = true;
                    addAudioUid(session.uid);
                } else {
                    AppLog.error("LOG_TAG_AV_FLOW", "startLocalAudio, ret: " + result);

                }
            } else {
                // 缺少权限时提示
                AppLog.error("LOG_TAG_AV_FLOW", "startLocalAudio, lack of permissions");
                CommonUtils.showShortToast(CommonUtils.getStringById(R.string.panortc_lack_permission));
            }
        } else {
            result = engine.unmuteAudio();
            if (result == Constants.QResult.OK) {
                AppLog.debug("LOG_TAG_AV_FLOW", "startLocalAudio, unmute audio ret: " + result);
                addAudioUid(session.uid);
            } else {
                AppLog.error("LOG_TAG_AV_FLOW", "startLocalAudio, unmute audio ret: " + result);
                removeAudioUid(session.uid);
            }
        }
    }

    public void startLocalVideo() {
        // A full restart happens only when video is off and the channel is joined. When video is
        // already on, the UI is just told again that local video is present. Before the join,
        // nothing happens.
        if (!localVideoStarted && channelJoined) {
            // Check for permissions
            List<String> missingPermissions = missingPermissions();

            if (missingPermissions.size() == 0) {
                //先停止预览和视频，再重新开启视频
                engine.stopPreview();
                engine.setLocalVideoRender(null);
                engine.stopVideo();

                Constants.QResult result;
                result = engine.startVideo(videoProfile, localMirror);
                if (result == Constants.QResult.OK) {
                    AppLog.debug("LOG_TAG_AV_FLOW", "startLocalVideo, ret=" + result);
                    localVideoStarted = true;
                    addVideoUid(session.uid);
                } else {
                    AppLog.error("LOG_TAG_AV_FLOW", "startLocalVideo, ret=" + result);
                }
            } else {
                // 缺少权限时提示
                AppLog.error("LOG_TAG_AV_FLOW", "startLocalVideo, lack of permissions");
                CommonUtils.showShortToast(CommonUtils.getStringById(R.string.panortc_lack_permission));
            }
        } else if (channelJoined && localVideoStarted && uiListener != null) {
            AppLog.debug("LOG_TAG_AV_FLOW", "startLocalVideo, isLocalVideoStarted");
            uiListener.onUserMediaChanged(session.uid, 2, true);
        }
    }

    public void stopLocalAudio() {
        // Mutes rather than stops and leaves localAudioStarted true, so the next startLocalAudio
        // unmutes. Nothing happens if audio never started.
        if (localAudioStarted) {
            Constants.QResult result = engine.muteAudio();
            if (result == Constants.QResult.OK) {
                AppLog.debug("LOG_TAG_AV_FLOW", "stopLocalAudio, ret: " + result);
                removeAudioUid(session.uid);
            } else {
                AppLog.error("LOG_TAG_AV_FLOW", "stopLocalAudio, ret: " + result);
            }
        }
    }

    public void stopLocalVideo() {
        // The flag is cleared and the local uid removed whatever stopVideo returns; the result
        // only chooses the log level. Clearing the flag makes the next startLocalVideo do a full
        // startVideo.
        if (localVideoStarted) {
            engine.stopPreview();
            Constants.QResult ret = engine.stopVideo();
            localVideoStarted = false;
            removeVideoUid(session.uid);
            if (ret == Constants.QResult.OK) {
                AppLog.debug("LOG_TAG_AV_FLOW", "stopLocalVideo, ret=" + ret);
            } else {
                AppLog.error("LOG_TAG_AV_FLOW", "stopLocalVideo, ret=" + ret);
            }
        }
    }

    /**
     * The engine reports the screen share started once the user allowed the capture; the room
     * shows its sharing state from here, and a failed start releases the share again.
     */
    @Override
    public void onScreenStartResult(Constants.QResult result) {
        // Any result other than OK leaves screenSharing false, and the UI listener is told the
        // outcome either way.
        screenSharing = result == Constants.QResult.OK;
        uiListener.onScreenSharingChanged(screenSharing);
    }

    /**
     * 停止屏幕共享
     */
    public void stopScreenShare() {
        if (engine != null) {
            Constants.QResult result = engine.stopScreen();
            if (result == Constants.QResult.OK) {
                AppLog.debug("LOG_TAG_AV_FLOW", "stopScreenShare, ret: " + result);
                // The flag and the UI change only on OK; a failed stop keeps the previous sharing
                // state.
                screenSharing = false;
                uiListener.onScreenSharingChanged(false);
            } else {
                AppLog.error("LOG_TAG_AV_FLOW", "stopScreenShare, ret: " + result);
            }
        }
    }

    public void subscribeUserScreen(long uid, RtcView view) {
        Constants.QResult ret;
        // The render is attached before subscribing. On success, Integer.MAX_VALUE rather than uid
        // goes into subscribedUids as a marker that a screen is subscribed. onUserLeaveIndication
        // and unsubscribeUserScreen rely on that marker.
        engine.setRemoteScreenRender(uid, view);
        ret = engine.subscribeScreen(uid);
        if (ret == Constants.QResult.OK) {
            AppLog.debug("LOG_TAG_AV_FLOW", String.format(Locale.getDefault(),
                    "SUBSCRIBE, subscribeUserScreen, uid=%s, ret=%s", uid, ret));
            subscribedUids.add(Integer.MAX_VALUE);
        } else {
            AppLog.error("LOG_TAG_AV_FLOW", String.format(Locale.getDefault(),
                    "SUBSCRIBE, subscribeUserScreen, uid=%s, ret=%s", uid, ret));
        }
    }

    // 响应当前发言用户列表更新
    @Override
    public void onActiveSpeakerListUpdated(long[] uids) {
        if (uiListener != null) {
            AppLog.debug("LOG_TAG_AV_FLOW", "onActiveSpeakerListUpdated, userIds=" + Arrays.toString(uids));
            uiListener.onActiveSpeakersChanged(uids);
        }
    }

    // 响应音频开启应答
    @Override
    public void onAudioStartResult(Constants.QResult result) {
        // On failure, localAudioStarted is reset so the next startLocalAudio calls startAudio
        // again instead of unmuting, and the local uid leaves the microphone list.
        if (result == Constants.QResult.OK) {
            AppLog.debug("LOG_TAG_AV_FLOW", "onAudioStartResult, ret: " + result);
        } else {
            AppLog.error("LOG_TAG_AV_FLOW", "onAudioStartResult, ret: " + result);
            localAudioStarted = false;
            removeAudioUid(session.uid);
        }
    }

    // 频道 断连/重连中/重连成功
    @Override
    public void onChannelFailover(Constants.FailoverState state) {
        // Other failover states leave the flag as it is.
        if (state == Constants.FailoverState.Reconnecting) {
            reconnecting = true;
        } else if (state == Constants.FailoverState.Success) {
            reconnecting = false;
        }
    }

    // 频道加入确认
    @Override
    public void onChannelJoinConfirm(Constants.QResult ret) {
        // Only OK counts as joined, but the raw result is still passed to the UI through
        // onQualityResult.
        channelJoined = ret == Constants.QResult.OK;
        if (uiListener != null) {
            uiListener.onQualityResult(ret);
        }
    }

    // 频道异常通知
    @Override
    public void onChannelLeaveIndication(Constants.QResult reason) {
        // The confirm dialog appears only while a reconnect was in progress, no remote share is
        // shown and the activity is not finishing. The casts require the UI listener to be a
        // RoomController; any other type throws ClassCastException once reconnecting is true and a
        // listener is set.
        channelJoined = false;
        if (reconnecting && uiListener != null && !((RoomController) uiListener).hasRemoteShare) {
            Activity activity = ((RoomController) uiListener).activity;
            if (activity != null && !activity.isFinishing()) {
                RtcCallManager avController = ((RoomController) uiListener).avController;
                if (avController != null) {
                    ((RoomController) uiListener).showConfirmDialog(avController.errorMessage(reason));
                }
            }
        }
    }

    // 首个视频数据帧抵达指示
    @Override
    public void onFirstVideoDataReceived(long uid) {
        // Engine uids are long and are narrowed to int here and in the other callbacks, keeping
        // only the low 32 bits to match the Integer-keyed collections.
        int userId = (int) uid;
        firstFrameUids.add(userId);
        if (uiListener != null) {
            uiListener.onFirstVideoFrame(userId, true);
        }
    }

    /**
     * This and the other RtcGroupCallbacks forwarders pass this manager and their arguments to a
     * static method and keep no state here.
     */
    @Override
    public void onGroupDefaultUpdateIndication(String s) {
        RtcGroupCallbacks.onGroupCreated(this, s);
    }

    @Override
    public void onGroupDismissConfirm(String s, Constants.QResult qResult) {
        RtcGroupCallbacks.onGroupJoinResult(this, s, qResult);
    }

    @Override
    public void onGroupInviteIndication(String s, long l) {
        RtcGroupCallbacks.onGroupMemberCount(this, s, l);
    }

    // 响应群join确认
    @Override
    public void onGroupJoinConfirm(String groupId, Constants.QResult ret) {
        AppLog.debug(TAG, String.format(Locale.getDefault(), "joinGroup(%s), ret=%s.", groupId, ret));
        // The group is subscribed only after a successful join; the groupId field is left
        // unchanged because the parameter shadows it.
        this.groupJoined = ret == Constants.QResult.OK;
        if (this.groupJoined) {
            ret = this.engine.getGroupManager().subscribeGroup(groupId);
            AppLog.debug(TAG, String.format(Locale.getDefault(), "subscribeGroup(%s), ret=%s.", groupId, ret));
        }
    }

    @Override
    public void onGroupLeaveIndication(String groupId, Constants.QResult reason) {
        AppLog.debug(TAG, String.format(Locale.getDefault(), "leaveGroup(%s), reason=%s.", groupId, reason));
    }

    @Override
    public void onGroupObserveConfirm(String s, Constants.QResult qResult) {
        RtcGroupCallbacks.onGroupMessageResult(this, s, qResult);
    }

    /**
     * Group user join and leave indications are ignored.
     */
    @Override
    public void onGroupUserJoinIndication(String s, RtcGroupManager.UserInfo userInfo) {
    }

    @Override
    public void onGroupUserLeaveIndication(String s, long l, Constants.QResult qResult) {
    }

    @Override
    public void onUserAudioSubscribe(long l, Constants.MediaSubscribeResult mediaSubscribeResult) {
        AudioSubscribeHelper.notifySubscribeResult(this, l, mediaSubscribeResult);
    }

    // notify user's audio level to UI layer
    @Override
    public void onUserAudioLevel(RtcAudioLevel audioLevel) {
        // The notifier defers the UI listener call to the UI thread.
        ThreadUtils.runOnUiThread(new AudioLevelNotifier(this, audioLevel));
    }

    @Override
    public void onUserAudioMute(long uid) {
        // Mute and stop of a remote user's audio both take the user off the microphone list; start
        // and unmute below both put the user back.
        removeAudioUid((int) uid);
    }

    @Override
    public void onUserAudioStart(long uid) {
        int userId = (int) uid;
        addAudioUid(userId);
    }

    @Override
    public void onUserAudioStop(long uid) {
        removeAudioUid((int) uid);
    }

    @Override
    public void onUserAudioUnmute(long uid) {
        addAudioUid((int) uid);
    }

    /**
     * 用户leave 指示
     *
     * @param uid    user id
     * @param reason UserLeave Reason
     */
    @Override
    public void onUserLeaveIndication(long uid, Constants.UserLeaveReason reason) {
        int userId = (int) uid;
        // removeVideoUid also unsubscribes the user's video when a UI listener is set.
        removeVideoUid(userId);
        removeAudioUid(userId);
        // The marker from subscribeUserScreen only says some screen is subscribed. While it is
        // present, any leaving user triggers onUserScreenStop for that user's own uid.
        if (subscribedUids.contains(Integer.MAX_VALUE)) {
            onUserScreenStop(userId);
        }
    }

    @Override
    public void onUserScreenStart(long uid) {
        int userId = (int) uid;
        if (uiListener != null) {
            uiListener.onScreenShareStarted(userId);
        }
    }

    @Override
    public void onUserScreenStop(long uid) {
        if (uiListener != null) {
            int userId = (int) uid;
            uiListener.onScreenShareStopped(userId);
        }
    }

    @Override
    public void onUserVideoMute(long uid) {
        // Video mute is handled like stop. Unmute adds the uid back to the stage list but does not
        // subscribe again; that waits for a new subscribeVideo call.
        removeVideoUid((int) uid);
    }

    /**
     * Notified when a user starts video, adds the user to the video uids.
     *
     * @param uid         user id
     * @param profileType video profile
     */
    @Override
    public void onUserVideoStart(long uid, Constants.VideoProfileType profileType) {
        int userId = (int) uid;
        addVideoUid(userId);
    }

    /**
     * Notified when a user stops video, removes the user from the video uids.
     *
     * @param uid user id
     */
    @Override
    public void onUserVideoStop(long uid) {
        removeVideoUid((int) uid);
    }

    @Override
    public void onUserVideoSubscribe(long uid, Constants.MediaSubscribeResult result) {
        // Success records the uid. Any other result clears all of its subscription records through
        // removeSubscribedUid, which also tells the UI there is no frame.
        final boolean success = (result == Constants.MediaSubscribeResult.Success);
        int userId = (int) uid;
        if (success) {
            subscribedUids.add(userId);
        } else {
            removeSubscribedUid(userId);
        }
    }

    @Override
    public void onUserVideoUnmute(long uid) {
        addVideoUid((int) uid);
    }

    @Override
    public void onVideoStartResult(Constants.QResult result) {
        if (result == Constants.QResult.OK) {
            AppLog.debug("LOG_TAG_AV_FLOW", "onVideoStartResult, ret: " + result);
        } else {
            AppLog.error("LOG_TAG_AV_FLOW", "onVideoStartResult, ret: " + result);
            // A failed asynchronous video start resets the flag, so the next startLocalVideo
            // restarts capture, and drops the local uid from the stage list.
            localVideoStarted = false;
            removeVideoUid(session.uid);
        }
    }

    @Override
    public void onEchoDelayChanged(int i) {
    }

    /**
     * 订阅视频
     *
     * @param userId           userId
     * @param view            video view, if null then auto not subscribe video
     * @param isLargeStream whether to use large stream
     */
    public void subscribeVideo(int userId, IVideoRender view, boolean isLargeStream) {
        AppLog.debug("LOG_TAG_AV_FLOW",
                String.format(Locale.getDefault(), "SUBSCRIBE, subscribeVideo->uid=%s, isLarge=%s", userId, isLargeStream));
        // Nothing is subscribed without an engine, a view, or the user on the stage list.
        if (engine == null || view == null || !videoUids.contains(userId)) {
            return;
        }
        // Large stream maps to Standard and small to Low. For example, subscribeVideo(42, view,
        // false) for a remote uid 42 on stage calls engine.subscribeVideo(42, Low); on OK, 42 is
        // stored in subscribedUids with largeStreamUids[42] = false.
        Constants.VideoProfileType profileType = isLargeStream ? Constants.VideoProfileType.Standard : Constants.VideoProfileType.Low;

        Constants.QResult ret;
        // The local user needs no engine subscription: the view becomes the local render and is
        // counted as having its first frame at once.
        if (userId == session.uid) {
            if (videoUids.contains(userId)) {
                view.setMirror(localMirror);
                ret = engine.setLocalVideoRender(view);
                firstFrameUids.add(userId);
                if (uiListener != null) {
                    uiListener.onFirstVideoFrame(userId, true);
                }
            } else {
                ret = Constants.QResult.NotExist;
            }
        } else {
            // Remote views are set to unmirrored, and the render is attached before subscribing.
            view.setMirror(false);
            engine.setRemoteVideoRender(userId, view);
            ret = engine.subscribeVideo(userId, profileType);
        }
        if (ret == Constants.QResult.OK) {
            AppLog.debug("LOG_TAG_AV_FLOW", String.format(Locale.getDefault(),
                    "SUBSCRIBE, subscribeVideo, uid=%s, ret is %s", userId, ret));
            subscribedUids.add(userId);
            largeStreamUids.put(userId, isLargeStream);
        } else {
            AppLog.error("LOG_TAG_AV_FLOW", String.format(Locale.getDefault(),
                    "SUBSCRIBE, subscribeVideo, uid=%s, ret is %s" + ", subscribedUids{size:%s, data=%s}",
                    userId, ret, subscribedUids.size(), subscribedUids.toString()));
            // On failure the uid's subscription and stream-size records are dropped, while
            // firstFrameUids is left as it is.
            subscribedUids.remove(userId);
            largeStreamUids.remove(userId);
        }
    }

    public void unsubscribeUserScreen(long uid) {
        // The marker is removed whatever the engine returns, so after a failed unsubscribe
        // onUserLeaveIndication no longer reports screen stops.
        Constants.QResult ret = engine.unsubscribeScreen(uid);
        subscribedUids.remove(Integer.MAX_VALUE);
        if (ret == Constants.QResult.OK) {
            AppLog.debug("LOG_TAG_AV_FLOW",
                    String.format(Locale.getDefault(), "SUBSCRIBE, unsubscribeUserScreen, uid=%s, ret=%s", uid, ret));
        } else {
            AppLog.error("LOG_TAG_AV_FLOW",
                    String.format(Locale.getDefault(), "SUBSCRIBE, unsubscribeUserScreen, uid=%s, ret=%s", uid, ret));
        }
    }

    /**
     * 取消订阅视频
     *
     * @param userId userId
     */
    public void unsubscribeVideo(int userId) {
        AppLog.debug("LOG_TAG_AV_FLOW",
                String.format(Locale.getDefault(), "SUBSCRIBE, unsubscribeVideo->uid=%s", userId));
        // Only uids recorded as subscribed are released. Screen subscriptions sit under the
        // Integer.MAX_VALUE marker and go through unsubscribeUserScreen instead.
        if (engine == null || !subscribedUids.contains(userId)) {
            return;
        }
        Constants.QResult ret;
        if (userId == session.uid) {
            ret = engine.setLocalVideoRender(null);
        } else {
            ret = engine.unsubscribeVideo(userId);
        }
        // Local bookkeeping is cleared whatever the engine returns. NotExist, NotFound, or a user
        // already off the stage list are logged at debug level, and the last is always the case
        // when removeVideoUid calls this.
        removeSubscribedUid(userId);
        if (ret == Constants.QResult.OK || ret == Constants.QResult.NotExist || ret == Constants.QResult.NotFound
                || !videoUids.contains(userId)) {
            AppLog.debug("LOG_TAG_AV_FLOW", String.format(Locale.getDefault(),
                    "SUBSCRIBE, unsubscribeVideo, uid=%s, ret=%s", userId, ret));
        } else {
            AppLog.error("LOG_TAG_AV_FLOW", String.format(Locale.getDefault(),
                    "SUBSCRIBE, unsubscribeVideo, uid=%s, ret=%s", userId, ret));
        }
    }
}
