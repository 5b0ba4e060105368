/*
 * Receives RTC engine callbacks and forwards most of them to the UI thread. Each forwarded event
 * is logged under the AV flow tag, wrapped in a notifier built from this dispatcher and the
 * event's arguments, and handed to ThreadUtils.runOnUiThread. Some events go straight to static
 * RtcEngineCallbacks methods on the calling thread, some are only logged, and several bodies are
 * empty. Notifiers receive this dispatcher and, through it, the public listeners list, which is
 * the one piece of state shared between the engine callbacks and the notifier objects.
 */
package app.rtc.callback;

import common.text.StringUtils;
import app.rtc.callbacks.RtcEngineCallbacks;
import app.mirodex.callback.AppLog;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcEngineCallback;

import java.util.ArrayList;

import video.pano.rtc.base.thread.ThreadUtils;

public class CallbackDispatcher implements RtcEngineCallback {
    /**
     * Public, and not reassigned in this class; callers add and remove listeners on this same list
     * instance.
     */
    public ArrayList<CallEventListener> listeners = new ArrayList<>();

    public CallbackDispatcher() {
    }

    @Override
    public void onActiveSpeakerListUpdated(long[] userIds) {
        // Reading userIds.length means a null array throws before anything is posted.
        AppLog.info("LOG_TAG_AV_FLOW", StringUtils.newBuilder("+++++ onActiveSpeakerListUpdated: count=").append(userIds.length).toString());
        ActiveSpeakerNotifier notifier = new ActiveSpeakerNotifier(this, userIds);
        // Listener work is handed to the UI thread instead of running inside the engine callback.
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onAudioDeviceStateChanged(String deviceId, Constants.AudioDeviceType type, Constants.AudioDeviceState state) {
        // Only logged; the device type and state are not used.
        AppLog.info("LOG_TAG_AV_FLOW", "+++++ onAudioDeviceStateChanged: " + deviceId);
    }

    @Override
    public void onAudioStartResult(Constants.QResult result) {
        AppLog.info("LOG_TAG_AV_FLOW", "onAudioStartResult, result=" + result);
        
        AudioStartResultNotifier notifier = new AudioStartResultNotifier(this, result);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onCalloutResult(String target, Constants.QResult result) {
        // Delegated to a static RtcEngineCallbacks method together with this dispatcher, on the
        // engine's thread, without logging or a thread switch here.
        RtcEngineCallbacks.onDeviceError(this, target, result);
    }

    @Override
    public void onChannelCountDown(long remain) {
    }

    @Override
    public void onChannelFailover(Constants.FailoverState state) {
        // Logs the state's numeric value, so a null state throws before the notifier is built.
        AppLog.info("LOG_TAG_AV_FLOW", StringUtils.newBuilder("+++++ onChannelFailover: state=").append(state.getValue()).toString());
        
        ChannelFailoverNotifier notifier = new ChannelFailoverNotifier(this, state);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onChannelJoinConfirm(Constants.QResult result) {
        AppLog.info("LOG_TAG_AV_FLOW", "onChannelJoinConfirm, result = " + result);
        ChannelJoinConfirmNotifier notifier = new ChannelJoinConfirmNotifier(this, result);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onChannelLeaveIndication(Constants.QResult result) {
        AppLog.info("LOG_TAG_AV_FLOW", "onChannelLeaveIndication, result = " + result);
        ChannelLeaveNotifier notifier = new ChannelLeaveNotifier(this, result);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onFirstAudioDataReceived(long userId) {
        AppLog.info("LOG_TAG_AV_FLOW", "+++++ onFirstAudioDataReceived: userId=" + userId);
    }

    @Override
    public void onFirstScreenDataReceived(long userId) {
        AppLog.info("LOG_TAG_AV_FLOW", "+++++ onFirstScreenDataReceived: userId=" + userId);
    }

    @Override
    public void onFirstScreenFrameRendered(long userId) {
        // Like the other direct delegations, this runs on the engine's calling thread.
        RtcEngineCallbacks.onVideoMuted(this, userId);
    }

    @Override
    public void onFirstVideoDataReceived(long userId) {
        AppLog.info("LOG_TAG_AV_FLOW", "+++++ onFirstVideoDataReceived: userId=" + userId);
        FirstVideoFrameNotifier notifier = new FirstVideoFrameNotifier(this, userId);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onFirstVideoFrameRendered(long userId) {
        RtcEngineCallbacks.onFirstFrameReceived(this, userId);
    }

    @Override
    public void onNetworkQuality(long userId, Constants.QualityRating rating) {
        RtcEngineCallbacks.onNetworkQuality(this, userId, rating);
    }

    @Override
    public void onScreenStartResult(Constants.QResult result) {
        AppLog.info("LOG_TAG_AV_FLOW", "onScreenStartResult, result=" + result);
        
        ScreenStartResultNotifier notifier = new ScreenStartResultNotifier(this, result);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onUserAudioCallTypeChanged(long userId, Constants.AudioCallType type) {
        RtcEngineCallbacks.onAudioCallTypeChanged(this, userId, type);
    }

    @Override
    public void onUserAudioControlMessageReceived(long userId, byte[] data) {
        // The received bytes are passed on by this method unchanged.
        RtcEngineCallbacks.onSeiReceived(this, userId, data);
    }

    @Override
    public void onUserAudioMute(long userId) {
        AppLog.info("LOG_TAG_AV_FLOW", "onUserAudioMute, userId=" + userId);
        UserAudioMuteNotifier notifier = new UserAudioMuteNotifier(this, userId);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onUserAudioStart(long userId) {
        AppLog.info("LOG_TAG_AV_FLOW", "onUserAudioStart, userId=" + userId);
        UserAudioStartNotifier notifier = new UserAudioStartNotifier(this, userId);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onUserAudioStop(long userId) {
        AppLog.info("LOG_TAG_AV_FLOW", "onUserAudioStop, userId=" + userId);
        UserAudioStopNotifier notifier = new UserAudioStopNotifier(this, userId);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onUserAudioSubscribe(long userId, Constants.MediaSubscribeResult result) {
        AppLog.info("LOG_TAG_AV_FLOW", "onUserAudioSubscribe, userId=" + userId + ", result=" + result);
        UserAudioSubscribeNotifier notifier = new UserAudioSubscribeNotifier(this, userId, result);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onUserAudioUnmute(long userId) {
        AppLog.info("LOG_TAG_AV_FLOW", "onUserAudioUnmute, userId=" + userId);
        UserAudioUnmuteNotifier notifier = new UserAudioUnmuteNotifier(this, userId);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onUserJoinIndication(long userId, String userName) {
    }

    @Override
    public void onUserLeaveIndication(long userId, Constants.UserLeaveReason reason) {
        AppLog.info("LOG_TAG_AV_FLOW", "onUserLeaveIndication, userId=" + userId);
        UserLeaveNotifier notifier = new UserLeaveNotifier(this, userId, reason);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onUserScreenMute(long userId) {
        AppLog.info("LOG_TAG_AV_FLOW", "onUserScreenMute, userId=" + userId);
        // Screen mute and screen stop use two different stop notifier classes, and screen start
        // and screen unmute use two different start notifier classes, so changing the handling on
        // one path leaves the other untouched.
        UserScreenStopNotifierAlt notifier = new UserScreenStopNotifierAlt(this, userId);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onUserScreenStart(long userId) {
        AppLog.info("LOG_TAG_AV_FLOW", "onUserScreenStart, userId=" + userId);
        UserScreenStartNotifierAlt notifier = new UserScreenStartNotifierAlt(this, userId);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onUserScreenStop(long userId) {
        AppLog.info("LOG_TAG_AV_FLOW", "onUserScreenStop, userId=" + userId);
        UserScreenStopNotifier notifier = new UserScreenStopNotifier(this, userId);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onUserScreenSubscribe(long userId, Constants.MediaSubscribeResult ret) {
        // Only logged; unlike video subscribe, a screen subscribe result reaches no notifier.
        // ret.getValue() throws for a null result.
        AppLog.info("LOG_TAG_AV_FLOW", "onUserScreenSubscribe, userId=" + userId + ",ret=" + ret.getValue());
    }

    @Override
    public void onUserScreenUnmute(long userId) {
        AppLog.info("LOG_TAG_AV_FLOW", "onUserScreenUnmute, userId=" + userId);
        UserScreenStartNotifier notifier = new UserScreenStartNotifier(this, userId);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onUserVideoMute(long userId) {
        AppLog.info("LOG_TAG_AV_FLOW", "onUserVideoMute, userId=" + userId);
        UserVideoMuteNotifier notifier = new UserVideoMuteNotifier(this, userId);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onUserVideoStart(long userId, Constants.VideoProfileType profile) {
        AppLog.info("LOG_TAG_AV_FLOW", "onUserVideoStart, userId=" + userId + ", profile=" + profile);
        // The video profile travels with the notifier, so the UI side can see which profile the
        // user started.
        UserVideoStartNotifier notifier = new UserVideoStartNotifier(this, userId, profile);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onUserVideoStop(long userId) {
        AppLog.info("LOG_TAG_AV_FLOW", "onUserVideoStop, userId=" + userId);
        UserVideoStopNotifier notifier = new UserVideoStopNotifier(this, userId);
        ThreadUtils.runOnUiThread(notifier);
    }

    /**
     * 视频订阅结果回调
     * @param userId 用户ID
     * @param mediaSubscribeResult 订阅结果
     */
    @Override
    public void onUserVideoSubscribe(long userId, Constants.MediaSubscribeResult mediaSubscribeResult) {
        AppLog.info("LOG_TAG_AV_FLOW", "onUserVideoSubscribe, userId=" + userId + ", result=" + mediaSubscribeResult);
        UserVideoSubscribeNotifier notifier = new UserVideoSubscribeNotifier(this, userId, mediaSubscribeResult);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onUserVideoUnmute(long userId) {
        AppLog.info("LOG_TAG_AV_FLOW", "onUserVideoUnmute, userId=" + userId);
        UserVideoUnmuteNotifier notifier = new UserVideoUnmuteNotifier(this, userId);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onVideoCaptureStateChanged(String deviceId, Constants.VideoCaptureState state) {
        RtcEngineCallbacks.onVideoCaptureStateChanged(this, deviceId, state);
    }

    @Override
    public void onVideoDeviceStateChanged(String deviceId, Constants.VideoDeviceType type, Constants.VideoDeviceState state) {
        AppLog.info("LOG_TAG_AV_FLOW", "+++++ onVideoDeviceStateChanged: " + deviceId);
    }

    @Override
    public void onVideoSnapshotCompleted(boolean snapshotSuccess, long userId, String path) {
        
    }

    @Override
    public void onVideoStartResult(Constants.QResult result) {
        AppLog.info("LOG_TAG_AV_FLOW", "onVideoStartResult, result=" + result);
        
        VideoStartResultNotifier notifier = new VideoStartResultNotifier(this, result);
        ThreadUtils.runOnUiThread(notifier);
    }

    @Override
    public void onWhiteboardAvailable() {
    }

    @Override
    public void onWhiteboardStart(String url) {
        // Only the overload that carries a URL does work; it passes the URL on synchronously.
        RtcEngineCallbacks.onWarning(this, url);
    }

    @Override
    public void onWhiteboardStart() {
    }

    @Override
    public void onWhiteboardStop(String url) {
        // Delegated synchronously with the URL; the argument-free stop overload below is empty.
        RtcEngineCallbacks.onNetworkNotice(this, url);
    }

    @Override
    public void onWhiteboardStop() {
    }

    @Override
    public void onWhiteboardUnavailable() {
    }

}
