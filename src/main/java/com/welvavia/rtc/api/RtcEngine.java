package com.welvavia.rtc.api;

import android.content.Context;

import com.welvavia.rtc.impl.RtcEngineImpl;

import java.util.List;

import video.pano.rtc.base.util.SystemPermissionUtils;

/**
 * Pano RTC Engine interface
 */
public abstract class RtcEngine {
    /**
     * Plain holder for one feedback report passed to sendFeedback; every field is public and
     * starts unset (null strings, null type, uploadLogs false) unless the caller fills it in.
     */
    public static final class FeedbackInfo {
        /**
         * User defined product name for this feedback
         */
        public String productName;

        /**
         * User defined description
         */
        public String description;

        /**
         * Contact way
         */
        public String contact;

        /**
         * type: feedback type
         */
        public Constants.FeedbackType type;

        /**
         * Upload logs
         */
        public boolean uploadLogs;

        /**
         * Additional info
         */
        public String extraInfo;
    }

    /**
     * Create Rtc Engine instance
     *
     * @param config {@link RtcEngineConfig}
     * @return RtcEngine instance
     */
    public static RtcEngine create(RtcEngineConfig config) {
        // Both conditions must pass before an engine object is built: a config with no Android
        // context is rejected, and so is a process where the native libraries could not be loaded,
        // since the engine cannot run without them. A null config itself is not checked and throws
        // here.
        if (config.context == null || !RtcEngineImpl.initNativeLibs()) {

            // Failure is reported as a null return rather than an exception, so every caller of
            // create must null-check the result.
            return null;
        }

        // The engine object is built first and initialized as a separate step, so a failed
        // initialize leaves no half-ready instance with the caller.
        RtcEngineImpl engine = new RtcEngineImpl(config);

        // Any result other than QResult.OK, including warning codes, counts as failure here.
        if (engine.initialize(config) != Constants.QResult.OK) {
            // The failed instance is dropped without calling destroy on it; whatever initialize
            // set up is left to the implementation to release.
            return null;
        }

        // The caller owns the returned engine and ends its life with destroy.
        return engine;
    }

    /**
     * Destroy Rtc Engine instance
     *
     * Note: Destroy the engine object could stop current channel if it is in channel
     */
    public abstract void destroy();

    /**
     * Get Engine native handle
     *
     * @return the native handle
     */
    public abstract long getNativeHandle();

    /**
     * Get current Rtc SDK version
     *
     * @return the version string
     */
    public abstract String getSdkVersion();

    /**
     * Send feedback to PaaS
     *
     * @param feedback {@link FeedbackInfo}
     * @return operation result
     */
    public abstract Constants.QResult sendFeedback(final FeedbackInfo feedback);

    /**
     * Join an audio/video channel
     *
     * @param token the channel token
     * @param channel channel id
     * @param user user id, for current user
     * @param config RTC configuration during join channel, can be null
     * @return operation result
     */
    public abstract Constants.QResult joinChannel(
        final String token, final String channel, long user, final RtcChannelConfig config);

    /**
     * Leave channel
     *
     * @return operation result
     */
    public abstract Constants.QResult leaveChannel();

    /**
     * Subscribe to video of specified remote user
     *
     * @param user remote user id
     * @param profileType the profile type of to be subscribed video
     * @return operation result
     */
    public abstract Constants.QResult subscribeVideo(long user, Constants.VideoProfileType profileType);

    /**
     * Subscribe to audio track of specified remote user
     *
     * @param user remote user id
     * @return operation result
     */
    public abstract Constants.QResult subscribeAudio(long user);

    /**
     * Subscribe to screen share of specified remote user
     *
     * @param user remote user id
     * @return operation result
     */
    public abstract Constants.QResult subscribeScreen(long user);

    /**
     * Unsubscribe the video of specified remote user
     *
     * @param user remote user id
     * @return operation result
     */
    public abstract Constants.QResult unsubscribeVideo(long user);

    /**
     * Unsubscribe the audio track of specified remote user
     *
     * @param user remote user id
     * @return operation result
     */
    public abstract Constants.QResult unsubscribeAudio(long user);

    /**
     * Unsubscribe the screen share of a remote user
     *
     * @param user remote user id
     * @return operation result
     */
    public abstract Constants.QResult unsubscribeScreen(long user);

    /**
     * Start preview local camera
     *
     * @param profileType the video profile type
     * @param isFrontCamera true, use front camera; false, use back camera
     * @return operation result
     */
    public abstract Constants.QResult startPreview(Constants.VideoProfileType profileType, boolean isFrontCamera);

    /**
     * Stop local preview
     *
     * @return operation result
     */
    public abstract Constants.QResult stopPreview();

    /**
     * Start video transmit
     *
     * @param profileType video profile type
     * @param isFrontCamera true, use front camera; false, use back camera
     * @return operation result
     */
    public abstract Constants.QResult startVideo(Constants.VideoProfileType profileType, boolean isFrontCamera);

    /**
     * Overload of startVideo that takes the camera choice plus a full RtcVideoConfig instead of a
     * single profile type.
     */
    public abstract Constants.QResult startVideo(boolean isFrontCamera, RtcVideoConfig rtcVideoConfig);

    /**
     * Stop video transmit
     *
     * @return operation result
     */
    public abstract Constants.QResult stopVideo();

    /**
     * Start audio transmit
     *
     * @return operation result
     */
    public abstract Constants.QResult startAudio();

    /**
     * Stop audio transmit
     *
     * @return operation result
     */
    public abstract Constants.QResult stopAudio();

    /**
     * Mute audio transmit
     *
     * @return operation result
     */
    public abstract Constants.QResult muteAudio();

    /**
     * Un-mute audio transmit
     *
     * @return operation result
     */
    public abstract Constants.QResult unmuteAudio();

    /**
     * Mute video transmit
     *
     * @return operation result
     */
    public abstract Constants.QResult muteVideo();

    /**
     * Un-mute video transmit
     * Note: if video until now is not started, then ignore this operation
     *
     * @return operation result
     */
    public abstract Constants.QResult unmuteVideo();

    /**
     * Enable loudspeaker status
     *
     * @param enabled enabled or disabled
     * @return operation result
     */
    public abstract Constants.QResult setLoudspeakerStatus(boolean enabled);

    /**
     * Is Loudspeaker turned on
     *
     * @return true, Loudspeaker is turned on; false, off
     */
    public abstract boolean isLoudspeakerOn();

    /**
     * Mute microphone
     *
     * @param muted true, mute microphone; false, un-mute microphone
     * @return operation result
     */
    public abstract Constants.QResult setMicrophoneMuteStatus(boolean muted);

    /**
     * Enable or disable the face beautification on current capture video stream
     *
     * @param enabled true, enable the beautification; false, disable the beautification
     * @return operation result
     */
    public abstract Constants.QResult setFaceBeautify(boolean enabled);

    /**
     * Config the Intensity of Face beautification on current capture video stream
     *
     * @param intensity: the Intensity (0.0 ~ 1.0)
     * @return operation result
     */
    public abstract Constants.QResult setFaceBeautifyIntensity(float intensity);

    /**
     * Switch between front camera and back camera
     * Note: this operation only works when device has multi-camera, such as front/back
     *
     * @return operation result
     */
    public abstract Constants.QResult switchCamera();

    /**
     * Get recording (Microphone) volume level
     *
     * @return -1: unknown; -2: no microphone; other value: current recording volume level (0 ~ 255)
     */
    public abstract int getRecordingLevel();

    /**
     * Get playout (Speaker) volume level
     *
     * @return -1: unknown; -2: no speaker; other value: current playout volume level (0 ~ 255)
     */
    public abstract int getPlayoutLevel();

    /**
     * Get current recording device hardware volume, the returned value is platform depended,
     * especially when multiple audio devices are connected
     *
     * @return microphone device volume, range in 0~10
     */
    public abstract int getRecordDeviceVolume();

    /**
     * Get current playout device hardware volume, the returned value is platform depended,
     * especially when multiple audio devices are connected
     *
     * @return speaker device volume, range in 0~10
     */
    public abstract int getPlayoutDeviceVolume();

    /**
     * Set current recording device hardware volume
     *
     * @param volume microphone device volume, range in 0~10
     * @return operation result
     */
    public abstract Constants.QResult setRecordDeviceVolume(int volume);

    /**
     * Set current playout device hardware volume
     *
     * @param volume speaker device volume, range in 0~10
     * @return operation result
     */
    public abstract Constants.QResult setPlayoutDeviceVolume(int volume);

    /**
     * Set video render of remote user
     *
     * @param user remote user id
     * @param videoRender video render instance, null if remove existing renderer
     * @return operation result
     */
    public abstract Constants.QResult setRemoteVideoRender(long user, IVideoRender videoRender);

    /**
     * Set video preview render
     *
     * @param videoRender video render instance, null if remove existing renderer
     * @return operation result
     */
    public abstract Constants.QResult setLocalVideoRender(IVideoRender videoRender);

    /**
     * Start screen share
     *
     * @return operation result
     */
    public abstract Constants.QResult startScreen();

    /**
     * Start screen share with parameters
     *
     * @param config extra config when start screen share
     * @return operation result
     */
    public abstract Constants.QResult startScreen(RtcScreenConfig config);

    /**
     * Stop screen share
     *
     * @return operation result
     */
    public abstract Constants.QResult stopScreen();

    /**
     * Applies a new RtcScreenConfig to screen sharing, so profile and frame rate can change
     * without calling stopScreen and then startScreen.
     */
    public abstract Constants.QResult updateScreenConfig(RtcScreenConfig config);

    /**
     * Set renderer of remote screen share
     *
     * @param userId remote user id
     * @param videoRender video render instance, can be null if remove existing renderer
     * @return operation result
     */
    public abstract Constants.QResult setRemoteScreenRender(long userId, IVideoRender videoRender);

    /**
     * Set video frame rate
     *
     * @param frameRate video frame rate
     * @return operation result
     */
    public abstract Constants.QResult setVideoFrameRate(Constants.VideoFrameRateType frameRate);

    /**
     * Get external audio player instance
     *
     * @return the external audio player instance
     */
    public abstract RtcExternalAudioPlayer getExternalAudioPlayer();

    /**
     * Get external audio recorder instance
     *
     * @return the external audio recorder instance
     */
    public abstract RtcExternalAudioRecorder getExternalAudioRecorder();

    /**
     * Get audio device manager
     *
     * @return the audio device manager instance
     */
    public abstract RtcAudioDeviceManager getAudioDeviceManager();

    /**
     * Get video device manager
     *
     * @return the video device manager instance
     */
    public abstract RtcVideoDeviceManager getVideoDeviceManager();

    /**
     * Get video stream manager
     *
     * @return the video stream manager instance
     */
    public abstract RtcVideoStreamManager getVideoStreamManager();

    /**
     * Get remote controller instance
     *
     * @return the remote controller instance
     */
    public abstract RtcRemoteController getRemoteController();

    /**
     * Get message service instance
     *
     * @return the message service instance
     */
    public abstract RtcMessageService getMessageService();

    /**
     * Get group manager instance
     *
     * @return the group manager instance
     */
    public abstract RtcGroupManager getGroupManager();

    /**
     * Get audio mixing manager instance
     *
     * @return the audio mixing manager instance
     */
    public abstract RtcAudioMixingMgr getAudioMixingMgr();

    /**
     * Get network manager instance
     *
     * @return the network manager instance
     */
    public abstract RtcNetworkManager getNetworkManager();

    /**
     * Take a snapshot of the video of specified user
     *
     * @param filePath snapshot file path
     * @param userId user ID
     * @param option snapshot config
     * @return operation result
     */
    public abstract Constants.QResult snapshotVideo(
        final String filePath, long userId, final RtcSnapshotVideoOption option);

    /**
     * Get whiteboard instance of current engine
     *
     * @return the whiteboard instance
     */
    public abstract RtcWhiteboard getWhiteboard();

    /**
     * Get whiteboard instance by whiteboard id
     *
     * @return the whiteboard instance
     */
    public abstract RtcWhiteboard getWhiteboardById(String wbId);

    /**
     * Switch to whiteboard instance of given whiteboard id
     *
     * @return operation result
     */
    public abstract Constants.QResult switchWhiteboard(String wbId);

    /**
     * Get annotation manager instance of current engine
     *
     * @return the annotation manager instance
     */
    public abstract PanoAnnotationManager getAnnotationMgr();

    /**
     * Start audio dump to local file
     *
     * @return operation result
     */
    public abstract Constants.QResult startAudioDump(long maxSize);

    /**
     * Stop audio dump
     *
     * @return operation result
     */
    public abstract Constants.QResult stopAudioDump();

    /**
     * Check which permissions are not authorized
     *
     * @return the not authorized permission list
     */
    public static List<String> checkPermission(final Context context) {
        // Static and engine-free, so permissions can be checked before create is ever called.
        return SystemPermissionUtils.checkPermission(context);
    }

    /**
     * Enable or disable auto upload debug information if error occurs
     *
     * @param enabled enable or disable
     */
    public abstract Constants.QResult enableUploadDebugLogs(boolean enabled);

    /**
     * Enable or disable auto upload audio dump if error occurs
     *
     * @param enabled enabled or disabled
     */
    public abstract Constants.QResult enableUploadAudioDump(boolean enabled);

    /**
     * Sets up option for the engine,
     * Note: this API call will clear all existing options
     *
     * @param parameters the option parameters
     * @return operation result
     */
    public abstract Constants.QResult setParameters(final String parameters);

    /**
     * Sets the reverb effect by mode; it uses the same QResult convention as the other audio
     * effect setters below.
     */
    public abstract Constants.QResult setAudioReverb(Constants.AudioReverbMode audioReverbMode);

    /**
     * Set audio equalization effect for microphone recording
     *
     * @param audioEqualizationMode The equalization level
     */
    public abstract Constants.QResult setAudioEqualization(Constants.AudioEqualizationMode audioEqualizationMode);

    /**
     * Enable audio ear monitoring
     *
     * @param enabled Enable or disable
     */
    public abstract Constants.QResult setAudioEarMonitoring(boolean enabled);

    /**
     * Registers an audio level indication receiver together with a high-level watermark threshold
     * passed as an int.
     */
    public abstract Constants.QResult setAudioIndication(RtcAudioIndication audioIndication, int highLevelWatermark);

    /**
     * Callout a user to join the channel
     *
     * @param userId User id
     * @param supportVideo true if support video call
     */
    public abstract Constants.QResult callout(String userId, boolean supportVideo);

    /**
     * Hangup a user who is calling out or in a call
     *
     * @param userId User id
     */
    public abstract Constants.QResult dropCall(String userId);

    /**
     * Query the rating of current device
     *
     * @return The device rating
     */
    public abstract Constants.DeviceRating queryDeviceRating();

    /**
     *
     * Send audio control message, can be used for NTP/Heartbeat etc.
     *
     * @param message audio control message content
     *
     * @return operation result
     */
    public abstract Constants.QResult sendAudioControlMessage(byte[] message);

    /**
     * The option value is typed as Object, so its required runtime type depends on optionType; a
     * mismatch can only show up when the call runs, not at compile time.
     */
    public abstract Constants.QResult setOption(Constants.PanoOptionType optionType, Object option);

    /**
     * Same as setOption, but scoped to the device named by deviceName rather than applied
     * engine-wide.
     */
    public abstract Constants.QResult setDeviceBoundOption(String deviceName,
                                                           Constants.PanoOptionType optionType, Object option);

    /**
     * Processor and userData are untyped Objects whose expected kind follows from the
     * MediaProcessorType; userData is passed along with the processor.
     */
    public abstract Constants.QResult setMediaProcessor(Constants.MediaProcessorType type,
                                                        Object processor, Object userData);

    /**
     * Device-scoped form of setMediaProcessor; the deviceName selects which capture or playback
     * device the processor is bound to.
     */
    public abstract Constants.QResult setDeviceBoundMediaProcessor(String deviceName,
                                                                   Constants.MediaProcessorType type,
                                                                   Object processor, Object userData);

    /**
     * Registers the observer that receives media statistics from this engine.
     */
    public abstract Constants.QResult setMediaStatsObserver(RtcMediaStatsObserver observer);
}
