/*
 * Connects the app-facing RTC engine API to a native engine that is reached only through a long
 * handle. The constructor loads stored settings and builds the Android media config, then creates
 * the native engine and one helper manager per feature, all sharing that handle, and finally
 * registers a connectivity receiver. initialize hands the app id, server and effective codec
 * options to the native side and registers this object as the native callback target. Native
 * events then come back through the callback interface methods here; they are turned from raw ints
 * into enums and passed on to the user's callback or audio indicator, and some also update local
 * state such as the joined flag, the Wi-Fi lock or the stream manager. The intended call order is
 * construct, initialize, joinChannel, media calls, leaveChannel, then destroy; destroy zeroes the
 * handle and nulls most managers.
 */
package com.welvavia.rtc.impl;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.view.ViewParent;

import app.rtc.snapshot.GestureTouchListenerAlt;

import com.welvavia.coco.impl.GlobalRef;
import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.IVideoRender;
import com.welvavia.rtc.api.PanoAnnotationManager;
import com.welvavia.rtc.api.RemoteControlView;
import com.welvavia.rtc.api.RtcAudioDeviceManager;
import com.welvavia.rtc.api.RtcAudioExProcessor;
import com.welvavia.rtc.api.RtcAudioIndication;
import com.welvavia.rtc.api.RtcAudioMixingMgr;
import com.welvavia.rtc.api.RtcChannelConfig;
import com.welvavia.rtc.api.RtcEngine;
import com.welvavia.rtc.api.RtcEngineCallback;
import com.welvavia.rtc.api.RtcEngineConfig;
import com.welvavia.rtc.api.RtcExternalAudioPlayer;
import com.welvavia.rtc.api.RtcExternalAudioRecorder;
import com.welvavia.rtc.api.RtcGroupManager;
import com.welvavia.rtc.api.RtcMediaStatsObserver;
import com.welvavia.rtc.api.RtcMessageService;
import com.welvavia.rtc.api.RtcNetworkManager;
import com.welvavia.rtc.api.RtcRemoteController;
import com.welvavia.rtc.api.RtcScreenConfig;
import com.welvavia.rtc.api.RtcSnapshotVideoOption;
import com.welvavia.rtc.api.RtcVideoConfig;
import com.welvavia.rtc.api.RtcVideoDeviceManager;
import com.welvavia.rtc.api.RtcVideoStreamManager;
import com.welvavia.rtc.api.RtcVideoTextureFilter;
import com.welvavia.rtc.api.RtcVideoTextureFilterConfig;
import com.welvavia.rtc.api.RtcView;
import com.welvavia.rtc.api.RtcWhiteboard;
import com.welvavia.rtc.api.model.BuiltinTransformParams;
import com.welvavia.rtc.api.model.FaceBeautifyParams;
import com.welvavia.rtc.api.model.QuadTransformParams;
import com.welvavia.rtc.api.model.RtcAudioLevel;
import com.welvavia.rtc.api.model.RtcAudioProfile;
import com.welvavia.rtc.api.model.VideoBrightnessParams;


import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import video.pano.DefaultVideoDecoderFactory;
import video.pano.DefaultVideoEncoderFactory;
import video.pano.EglBase;
import video.pano.VideoSink;
import video.pano.rtc.audio.AudioDeviceManager;
import video.pano.rtc.base.thread.ThreadUtils;
import video.pano.rtc.base.util.DeviceUuid;
import video.pano.rtc.base.util.NetworkChangeObserver;
import video.pano.rtc.base.util.NetworkChangeReceiver;
import video.pano.rtc.base.util.NetworkUtils;
import video.pano.rtc.base.util.SystemPermissionUtils;
import video.pano.rtc.impl.EglSharedContextHelper;
import video.pano.rtc.impl.GestureHandler;
import video.pano.rtc.impl.PLogger;
import video.pano.rtc.impl.RtcAndroidConfig;
import video.pano.rtc.impl.screen.PanoScreenCaptureAssistantActivity;
import video.pano.rtc.impl.screen.ScreenPermissionCallback;
import video.pano.rtc.video.VideoHwHelper;

/**
 * Engine facade that also receives its own native callbacks, audio device events, connectivity
 * changes, audio level indications and the screen-capture permission result, so all of those
 * arrive on this one object.
 */
public class RtcEngineImpl extends RtcEngine
        implements RtcEngineCallbackImpl, AudioDeviceManager.AudioManagerEvents, NetworkChangeObserver, RtcAudioIndication, ScreenPermissionCallback {
    private final static String TAG = "[pano]";

    /**
     * Set only by initNativeLibs; once true the library is not loaded again, and while it is false
     * each call retries the load.
     */
    private static boolean sNativeInited = false;
    /**
     * Handle returned by createRtcEngine and passed to every native call and to each helper
     * manager; it is 0 before creation and after doDestroy.
     */
    private long mNativeHandle;
    /**
     * Registered with the native engine once in doInitialize; setMediaStatsObserver only swaps the
     * user observer inside it, so native registration never changes while the engine lives.
     */
    private final RtcMediaStatsHandler mStatsHandler = new RtcMediaStatsHandler();
    /**
     * A single config object reused for every join; joinChannel overwrites all its fields before
     * each native join.
     */
    private final RtcChannelConfigImpl mChannelConfig = new RtcChannelConfigImpl();
    /**
     * High-performance Wi-Fi lock created in the constructor, acquired in onChannelJoinConfirm on
     * success, and released on leave, leave indication and destroy.
     */
    private final WifiManager.WifiLock mWifiLock;

    /**
     * Set in initialize; each forwarding callback checks it for null, so events that arrive before
     * initialize are dropped.
     */
    private RtcEngineCallback mCallback;
    /**
     * The user's indicator from setAudioIndication; onUserAudioLevel and onEchoDelayChanged
     * forward to it when it is not null.
     */
    private RtcAudioIndication mAudioIndicator;

    /**
     * True only after a join confirm with OK; joinChannel refuses with InvalidState while it is
     * true, and every leave path or failed confirm resets it.
     */
    private boolean mChannelJoined = false;
    private NetworkChangeReceiver mNetworkChangeReceiver;

    /**
     * Currently selected whiteboard: the "default" one when the native side supports whiteboards,
     * otherwise null until switchWhiteboard creates one.
     */
    private RtcWhiteboardImpl mWhiteboard;
    /**
     * Every whiteboard created so far, keyed by id; leaveChannel closes them all and doDestroy
     * destroys and clears them.
     */
    private Map<String, RtcWhiteboardImpl> mWhiteboardMap;
    private RtcNetworkMgrImpl mNetworkMgr;
    private RtcVideoStreamMgrImpl mVideoStreamMgr;

    private RtcVideoDeviceMgrImpl mVideoDeviceMgr;
    private RtcMessageServiceImpl mRtcMessageService;
    private RtcAudioMixingMgrImpl mAudioMixingMgr;
    private RtcAudioDeviceMgrImpl mAudioDeviceMgr;
    private PanoAnnotationMgrImpl mAnnotationMgr;
    private ExternalAudioPlayerImpl mExAudioPlayer;
    private ExternalAudioRecorderImpl mExAudioRecorder;
    private RtcRemoteControllerImpl mRtcRemoteControllerImpl;
    private RtcGroupMgrImpl mGroupMgr;
    private RtcVideoFilterMgrImpl mRtcVideoFilterMgrImpl;

    /**
     * When true, getRtcAndroidConfig fetches a shared EGL context and hands it to the codec
     * factories and, through the config, to the video filter manager.
     */
    private boolean mVideoEnableTexture;
    /**
     * Whiteboard file cache directory; setupDefaultCachePath sets it to null when the directory
     * cannot be created, and setupWhiteboard checks for that.
     */
    private String mCachePath = "";
    /**
     * One proxy render shared by all remote screen shares; created lazily by setRemoteScreenRender
     * and dropped by unsubscribeScreen, and subscribeScreen needs it to be present.
     */
    private ProxyVideoRender mRemoteScreenRender;

    /**
     * Snapshot of the external audio player state taken at join; when true the audio device
     * manager is started with mode -1 and settings updates do not push a new audio mode.
     */
    private boolean mExAudioPlayerEnableStatus = false;
    private Constants.AudioAecType mUserAudioAecType = Constants.AudioAecType.Default;
    private int mAudioScenario = 0;
    private Constants.VideoHwAccelerationType mUserVideoHwAcceleration = Constants.VideoHwAccelerationType.None;
    /**
     * Audio mode read from preferences with default 3; onUpdateEngineSettings may replace it at
     * runtime.
     */
    private int mAudioMode = 3;
    /**
     * Override string for hardware encoding; only the exact value "false" disables it in
     * getVideoHwAccelerationType, and any other value, including empty, leaves the user's choice
     * in force.
     */
    private String mVideoHwEncoder;
    /**
     * Same rule as the encoder override, applied to hardware decoding.
     */
    private String mVideoHwDecoder;
    /**
     * Last known camera facing; startVideo sets it on success and switchCamera re-reads it from
     * the native side and then flips it.
     */
    private boolean mLocalFrontCamera = true;
    private String mSdkVersion = "";

    /**
     * Scaling ratio for the remote screen view; each double-click toggles it between FIT and
     * ORIGINAL, and the value persists across screen subscriptions.
     */
    private IVideoRender.ScalingRatio mPredefinedRatio = IVideoRender.ScalingRatio.SCALE_RATIO_FIT;
    /**
     * Profile and fps used when screen capture actually starts; set by startScreen(config) or
     * updateScreenConfig, and filled with a default on first permission grant if still null.
     */
    private RtcScreenConfig mRtcScreenConfig;

    /**
     * Linear scan over the first four enum constants comparing getValue to the raw int; the first
     * match wins, and an unmatched value falls back to VoIP.
     */
    private static Constants.AudioCallType ToAudioCallType(int value) {
        Constants.AudioCallType ret = Constants.AudioCallType.VoIP;

        Constants.AudioCallType[] values = Constants.AudioCallType.values();
        for (int i = 0; i < 4; i += 1) {
            if (values[i].getValue() == value) {
                ret = values[i];
                break;
            }
        }

        return ret;
    }

    /**
     * Scans the first two constants; any raw state that matches neither becomes Inactive.
     */
    private Constants.AudioDeviceState ToAudioDeviceState(int state) {
        Constants.AudioDeviceState ret = Constants.AudioDeviceState.Inactive;

        Constants.AudioDeviceState[] values = Constants.AudioDeviceState.values();
        for (int i = 0; i < 2; i += 1) {
            if (values[i].getValue() == state) {
                ret = values[i];
                break;
            }
        }

        return ret;
    }

    /**
     * Scans the first three constants; an unmatched raw type maps to Unknown.
     */
    private Constants.AudioDeviceType ToAudioDeviceType(int type) {
        Constants.AudioDeviceType ret = Constants.AudioDeviceType.Unknown;

        Constants.AudioDeviceType[] values = Constants.AudioDeviceType.values();
        for (int i = 0; i < 3; i += 1) {
            if (values[i].getValue() == type) {
                ret = values[i];
                break;
            }
        }

        return ret;
    }

    /**
     * Scans the first six constants; a native rating that matches none of them is reported as
     * Unavailable.
     */
    public static Constants.DeviceRating ToDeviceRating(int since) {
        Constants.DeviceRating ret = Constants.DeviceRating.Unavailable;

        Constants.DeviceRating[] values = Constants.DeviceRating.values();
        for (int i = 0; i < 6; i += 1) {
            if (values[i].getValue() == since) {
                ret = values[i];
                break;
            }
        }

        return ret;
    }

    /**
     * Scans the first four constants; an unmatched result code is reported as Success, so callers
     * cannot tell an unknown code apart from a real success.
     */
    public static Constants.MediaSubscribeResult ToMediaSubscribeResult(int result) {
        Constants.MediaSubscribeResult ret = Constants.MediaSubscribeResult.Success;

        Constants.MediaSubscribeResult[] values = Constants.MediaSubscribeResult.values();
        for (int i = 0; i < 4; i += 1) {
            if (values[i].getValue() == result) {
                ret = values[i];
                break;
            }
        }

        return ret;
    }

    /**
     * Scans the first three constants and falls back to Unknown.
     */
    public static Constants.VideoCaptureState ToVideoCaptureState(int state) {
        Constants.VideoCaptureState ret = Constants.VideoCaptureState.Unknown;

        Constants.VideoCaptureState[] values = Constants.VideoCaptureState.values();
        for (int i = 0; i < 3; i += 1) {
            if (values[i].getValue() == state) {
                ret = values[i];
                break;
            }
        }

        return ret;
    }

    /**
     * Scans the first two constants; any state that matches neither is reported as Removed.
     */
    private Constants.VideoDeviceState ToVideoDeviceState(int state) {
        Constants.VideoDeviceState ret = Constants.VideoDeviceState.Removed;

        Constants.VideoDeviceState[] values = Constants.VideoDeviceState.values();
        for (int i = 0; i < 2; i += 1) {
            if (values[i].getValue() == state) {
                ret = values[i];
                break;
            }
        }

        return ret;
    }

    /**
     * Scans the first two constants and falls back to Unknown.
     */
    private Constants.VideoDeviceType ToVideoDeviceType(int type) {
        Constants.VideoDeviceType ret = Constants.VideoDeviceType.Unknown;

        Constants.VideoDeviceType[] values = Constants.VideoDeviceType.values();
        for (int i = 0; i < 2; i += 1) {
            if (values[i].getValue() == type) {
                ret = values[i];
                break;
            }
        }

        return ret;
    }

    /**
     * Scans the first five constants; a profile value outside them is reported as HD720P.
     */
    public static Constants.VideoProfileType ToVideoProfileType(int profileType) {
        Constants.VideoProfileType ret = Constants.VideoProfileType.HD720P;

        Constants.VideoProfileType[] values = Constants.VideoProfileType.values();
        for (int i = 0; i < 5; i += 1) {
            if (values[i].getValue() == profileType) {
                ret = values[i];
                break;
            }
        }

        return ret;
    }

    /**
     * Scans the first five constants; an unrecognised reason is reported as Normal.
     */
    public static Constants.UserLeaveReason toUserLeaveReason(int since) {
        Constants.UserLeaveReason ret = Constants.UserLeaveReason.Normal;

        Constants.UserLeaveReason[] values = Constants.UserLeaveReason.values();
        for (int i = 0; i < 5; i += 1) {
            if (values[i].getValue() == since) {
                ret = values[i];
                break;
            }
        }

        return ret;
    }

    /**
     * Loads the native library at most once successfully; after a failure the flag stays false, so
     * a later call tries the load again.
     */
    public static boolean initNativeLibs() {
        if (!sNativeInited) {
            sNativeInited = loadNativeLibrary();
        }
        return sNativeInited;
    }

    /**
     * The order matters: preferences are loaded and the user choices stored before
     * getRtcAndroidConfig reads them, and the cache path is set before doInitialize, whose
     * whiteboard setup reads it.
     */
    public RtcEngineImpl(RtcEngineConfig engineConfig) {
        // Uses the application context for the receiver, system services and preferences, so
        // nothing here holds on to the caller's activity.
        Context context = engineConfig.context.getApplicationContext();
        mNativeHandle = 0;
        PLogger.initLogger(context);
        // The SDK version is read once here; getSdkVersion returns this cached string.
        mSdkVersion = nativeGetSdkVersion();
        SystemPermissionUtils.checkSelfPermission(context);
        GlobalRef.init(context);
        video.pano.rtc.impl.GlobalRef.init(context);
        // Must run before getRtcAndroidConfig, because the hardware encoder and decoder overrides
        // it loads feed getVideoHwAccelerationType.
        loadEngineSettings();

        mUserAudioAecType = engineConfig.audioAecType;
        mAudioScenario = engineConfig.audioScenario;
        // videoCodecHwAcceleration overrides videoHwAcceleration and forces Both; initialize
        // applies the same rule, so its change check compares like with like.
        if (engineConfig.videoCodecHwAcceleration) {
            mUserVideoHwAcceleration = Constants.VideoHwAccelerationType.Both;
        } else {
            mUserVideoHwAcceleration = engineConfig.videoHwAcceleration;
        }
        mVideoEnableTexture = engineConfig.videoEnableTexture;
        // Runs before doInitialize because setupWhiteboard, called from there, reads mCachePath.
        setupDefaultCachePath(context);
        doInitialize(context, getRtcAndroidConfig());

        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The lock is only created here; it is not acquired until a join is confirmed.
        mWifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "PanoRtcWifiLock");
        // Passes the OS release, device model, manufacturer and board to the native side through a
        // static call that needs no handle.
        setAndroidInfo(Build.VERSION.RELEASE, Build.MODEL, Build.MANUFACTURER, Build.BOARD);
    }

    /**
     * Creates the native engine and attaches the stats handler first, then builds each helper
     * manager on the same handle. The whiteboard, annotation manager and course page factory exist
     * only when the native side reports whiteboard support; otherwise getWhiteboard and
     * getAnnotationMgr return null.
     */
    private void doInitialize(Context context, RtcAndroidConfig androidConfig) {
        mNativeHandle = createRtcEngine(context, androidConfig);
        setMediaStatsObserver(mNativeHandle, mStatsHandler);
        // The map is created even without whiteboard support, so leaveChannel, doDestroy and
        // getWhiteboardById can iterate or query it without a null check.
        mWhiteboardMap = new HashMap<>();
        if (nativeWhiteboardSupported()) {
            mWhiteboard = new RtcWhiteboardImpl(mNativeHandle, "default");
            setupWhiteboard(mWhiteboard);
            mWhiteboardMap.put("default", mWhiteboard);
            mAnnotationMgr = new PanoAnnotationMgrImpl(mNativeHandle);
            setPanoCoursePageFactory(mNativeHandle, new PanoCoursePageFactory(mNativeHandle, this));
        }

        mAudioMixingMgr = new RtcAudioMixingMgrImpl(mNativeHandle);
        mNetworkMgr = new RtcNetworkMgrImpl(mNativeHandle);
        mExAudioRecorder = new ExternalAudioRecorderImpl(mNativeHandle);
        mExAudioPlayer = new ExternalAudioPlayerImpl(mNativeHandle);
        mAudioDeviceMgr = new RtcAudioDeviceMgrImpl(mNativeHandle);
        // The filter manager gets the EGL context from the config, which is null when textures are
        // disabled, and is then shared with the video stream manager.
        mRtcVideoFilterMgrImpl = new RtcVideoFilterMgrImpl(androidConfig.getEglSharedContext());
        mVideoStreamMgr = new RtcVideoStreamMgrImpl(mNativeHandle, mRtcVideoFilterMgrImpl);
        mVideoDeviceMgr = new RtcVideoDeviceMgrImpl(mNativeHandle);
        mRtcMessageService = new RtcMessageServiceImpl(mNativeHandle);
        mRtcRemoteControllerImpl = new RtcRemoteControllerImpl(mNativeHandle);
        mGroupMgr = new RtcGroupMgrImpl(mNativeHandle);

        // Registered last; from then on connectivity changes reach onNetworkChanged and go to the
        // native engine.
        setupNetworkChangeReceiver(context);
    }

    /**
     * The native join result is only an acceptance; the real outcome comes later through
     * onChannelJoinConfirm. On acceptance the audio device manager starts and stream 0 is ensured;
     * on rejection the error is routed through onChannelJoinConfirm, so the user sees a failed
     * join the same way in both cases.
     */
    private Constants.QResult doJoinChannel(String channelId, long userId) {
        int ret = joinChannel(mNativeHandle, channelId, userId, mChannelConfig);
        Constants.QResult qresult = Constants.QResult.valueOf(ret);

        if (qresult == Constants.QResult.OK) {
            if (mAudioDeviceMgr != null) {
                // Mode -1 is passed when the external audio player is enabled; otherwise the
                // stored mode is used, for example start(0, 3) with the default preference.
                int mode = -1;
                mExAudioPlayerEnableStatus = mExAudioPlayer.getEnableStatus();
                if (!mExAudioPlayerEnableStatus) {
                    mode = mAudioMode;
                }
                mAudioDeviceMgr.start(0, mode);
            }
            // Stream 0 is the local camera stream that preview, start/stop video and mute use; it
            // is created once and kept across later joins.
            if (mVideoStreamMgr.getStream(0) == null) {
                RtcVideoStreamMgrImpl.StreamInfo streamInfo = new RtcVideoStreamMgrImpl.StreamInfo();
                streamInfo.streamId = 0;
                mVideoStreamMgr.addStream(0, streamInfo);
            }
        } else {
            // With a failed code, onChannelJoinConfirm also performs a native leave and stops the
            // audio device manager before it notifies the user.
            onChannelJoinConfirm(ret);
        }

        return qresult;
    }

    /**
     * Returns the first camera2 id whose LENS_FACING matches the requested side; it returns an
     * empty string when the service is missing, no camera matches, or any error is thrown while
     * querying.
     */
    private String getCameraId(boolean front) {
        CameraManager cameraMgr = (CameraManager) video.pano.rtc.impl.GlobalRef.applicationContext.getSystemService(Context.CAMERA_SERVICE);
        if (cameraMgr != null) {
            try {
                String[] ids = cameraMgr.getCameraIdList();
                for (String id : ids) {
                    CameraCharacteristics characteristics = cameraMgr.getCameraCharacteristics(id);
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    // A camera that reports no facing, or one that is neither front nor back,
                    // never matches, so the search moves on to the next id.
                    if (facing != null &&
                            ((facing == CameraCharacteristics.LENS_FACING_FRONT && front)
                                    || (facing == CameraCharacteristics.LENS_FACING_BACK && !front))) {
                        return id;
                    }
                }
            } catch (Throwable t) {
                Log.e(TAG, "getCameraId error: " + t.getMessage());
                PLogger.e(TAG, "getCameraId error: " + t.getMessage());
            }
        }
        return "";
    }

    /**
     * Builds a fresh native Android config from the current fields; it is used at construction, by
     * initialize when options change, and by onUpdateEngineSettings, so it must reflect the latest
     * overrides.
     */
    private RtcAndroidConfig getRtcAndroidConfig() {
        RtcAndroidConfig ret = new RtcAndroidConfig();
        ret.setAudioScenario(mAudioScenario);
        ret.setAudioAecType(mUserAudioAecType.getValue());
        ret.setContext(video.pano.rtc.impl.GlobalRef.applicationContext);

        EglBase.Context eglSharedContext = null;
        // Without texture mode the EGL context stays null and is passed as null both to the config
        // and to the codec factories.
        if (mVideoEnableTexture) {
            eglSharedContext = EglSharedContextHelper.getEglSharedContext();
        }
        ret.setEglSharedContext(eglSharedContext);

        Constants.VideoHwAccelerationType videoHwAcceleration = getVideoHwAccelerationType();
        boolean hwEncode = videoHwAcceleration == Constants.VideoHwAccelerationType.EncodeOnly ||
                videoHwAcceleration == Constants.VideoHwAccelerationType.Both;
        boolean hwDecode = videoHwAcceleration == Constants.VideoHwAccelerationType.DecodeOnly ||
                videoHwAcceleration == Constants.VideoHwAccelerationType.Both;
        // The factories are set only for the directions the device and settings allow; when a
        // direction is off, no factory is set for it here.
        if (hwEncode) {
            ret.setEncoderFactory(new DefaultVideoEncoderFactory(eglSharedContext, false, ret.isEnableH264HighProfile()));
        }
        if (hwDecode) {
            ret.setDecoderFactory(new DefaultVideoDecoderFactory(eglSharedContext));
        }
        ret.setVideoHwAcceleration(videoHwAcceleration.getValue());
        ret.setUniqueID(DeviceUuid.getDeviceID(video.pano.rtc.impl.GlobalRef.applicationContext));

        return ret;
    }

    /**
     * Works out the effective hardware mode from the user's choice, the "false" overrides and
     * device support. For example, user Both with VideoHwDecoder "false" on a device that has an
     * H264 hardware encoder gives EncodeOnly; the same input on a device without that encoder
     * gives None.
     */
    private Constants.VideoHwAccelerationType getVideoHwAccelerationType() {
        Constants.VideoHwAccelerationType t = mUserVideoHwAcceleration;
        boolean hwEncode = (t == Constants.VideoHwAccelerationType.EncodeOnly
                || t == Constants.VideoHwAccelerationType.Both);
        boolean hwDecode = (t == Constants.VideoHwAccelerationType.DecodeOnly
                || t == Constants.VideoHwAccelerationType.Both);
        if (mVideoHwEncoder != null && mVideoHwEncoder.equals("false")) {
            hwEncode = false;
        }
        if (mVideoHwDecoder != null && mVideoHwDecoder.equals("false")) {
            hwDecode = false;
        }

        // A direction survives only if the device also has an H264 hardware codec for it, as
        // reported by VideoHwHelper.
        boolean realHwEncode = hwEncode && VideoHwHelper.hasH264HwEncoder();
        boolean realHwDecoder = hwDecode && VideoHwHelper.hasH264HwDecoder();
        t = Constants.VideoHwAccelerationType.None;
        if (realHwEncode && realHwDecoder) {
            t = Constants.VideoHwAccelerationType.Both;
        } else if (realHwEncode) {
            t = Constants.VideoHwAccelerationType.EncodeOnly;
        } else if (realHwDecoder) {
            t = Constants.VideoHwAccelerationType.DecodeOnly;
        }

        return t;
    }

    /**
     * Reads the stored settings with defaults of 3 for the audio mode and empty strings for the
     * hardware overrides; empty means no override.
     */
    private void loadEngineSettings() {
        SharedPreferences prefs = video.pano.rtc.impl.GlobalRef.applicationContext.getSharedPreferences("panortc-settings", Context.MODE_PRIVATE);
        mAudioMode = prefs.getInt("AudioMode", 3);
        mVideoHwEncoder = prefs.getString("VideoHwEncoder", "");
        mVideoHwDecoder = prefs.getString("VideoHwDecoder", "");
    }

    /**
     * Reports a load failure as false instead of letting UnsatisfiedLinkError escape to the
     * caller.
     */
    private static boolean loadNativeLibrary() {
        boolean ret = true;
        try {
            System.loadLibrary("panortc");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to load native library: panortc, e=" + e);
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Releases only a held lock and logs any error, so every leave path can call it even when no
     * join ever acquired the lock.
     */
    private void releaseWifiLock() {
        if (mWifiLock.isHeld()) {
            try {
                mWifiLock.release();
            } catch (Exception e) {
                PLogger.e(TAG, "releaseWifiLock error: " + e.getMessage());
            }
        }
    }

    /**
     * Prefers the external cache directory and falls back to the internal one when it is absent or
     * WRITE_EXTERNAL_STORAGE is not granted (checkPermission returns -1 for denied). It then
     * appends a "mango" subfolder and creates only that one level.
     */
    private void setupDefaultCachePath(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null
                || -1 == context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName())) {
            cacheDir = context.getCacheDir();
        }
        mCachePath = cacheDir.getAbsolutePath();
        if (mCachePath != null) {
            mCachePath += "/mango/";
            File directory = new File(mCachePath);
            // True only when the folder is missing and mkdir fails; an existing folder is reused
            // as it is.
            boolean mkdir = !directory.exists() && !directory.mkdir();
            if (mkdir) {
                PLogger.nw(TAG, "RtcEngine.setupDefaultCachePath mkdir failed");
                // A null path makes later whiteboards skip setting a file cache path and log a
                // warning.
                mCachePath = null;
            }
        } else {
            PLogger.nw(TAG, "RtcEngine.setupDefaultCachePath get path failed");
        }
    }

    /**
     * Listens for the platform connectivity broadcast at priority 100; the receiver reports to
     * this engine and is unregistered in doDestroy.
     */
    private void setupNetworkChangeReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(100);
        mNetworkChangeReceiver = new NetworkChangeReceiver(context);
        mNetworkChangeReceiver.setNetworkChangeObserver(this);
        context.registerReceiver(mNetworkChangeReceiver, filter);
    }

    /**
     * Gives each newly created whiteboard the shared cache path; with no path, the whiteboard is
     * left without one.
     */
    private void setupWhiteboard(RtcWhiteboardImpl whiteboard) {
        if (mCachePath != null) {
            PLogger.i(TAG, "cache path " + mCachePath);
            whiteboard.setFileCachePath(mCachePath);
        } else {
            PLogger.nw(TAG, "RtcEngine.setupWhiteboard cache path is null");
        }
    }

    @Override
    public Constants.QResult callout(String dialogId, boolean withVideo) {
        // The native int result is turned into QResult, as in the other thin wrappers below.
        return Constants.QResult.valueOf(callout(mNativeHandle, dialogId, withVideo));
    }

    @Override
    public void destroy() {
        doDestroy();
    }

    /**
     * Detaches the stats observer before anything else so native reports stop flowing into the
     * handler, then tears down whiteboards and filters, destroys the native engine and zeroes the
     * handle. After this, most public methods must not be called, because they dereference
     * managers nulled here.
     */
    public void doDestroy() {
        setMediaStatsObserver(mNativeHandle, null);
        for (RtcWhiteboardImpl whiteboard : mWhiteboardMap.values()) {
            whiteboard.destroy();
        }
        mWhiteboardMap.clear();
        // Released and nulled here, before the native engine is destroyed.
        if (mRtcVideoFilterMgrImpl != null) {
            mRtcVideoFilterMgrImpl.release();
            mRtcVideoFilterMgrImpl = null;
        }
        // Renders and device managers are released only after the native engine is gone, and the
        // zeroed handle marks the engine as destroyed.
        destroyRtcEngine(mNativeHandle);
        mNativeHandle = 0;

        mVideoStreamMgr.removeAllLocalProxyRenders();
        mVideoStreamMgr.removeAllRemoteProxyRenders();
        mAudioDeviceMgr.releaseDeviceManager();
        mVideoDeviceMgr.releaseDeviceManager();

        mWhiteboard = null;
        mAudioMixingMgr = null;
        mNetworkMgr = null;
        mExAudioRecorder = null;
        mExAudioPlayer = null;
        mAudioDeviceMgr = null;
        mVideoStreamMgr = null;
        mVideoDeviceMgr = null;
        mRtcMessageService = null;

        // Undoes the registration made in setupNetworkChangeReceiver.
        if (mNetworkChangeReceiver != null) {
            video.pano.rtc.impl.GlobalRef.applicationContext.unregisterReceiver(mNetworkChangeReceiver);
        }
        releaseWifiLock();
        mStatsHandler.stop();
        mRtcScreenConfig = null;
    }

    @Override
    public Constants.QResult dropCall(String dialogId) {
        return Constants.QResult.valueOf(dropCall(mNativeHandle, dialogId));
    }

    @Override
    public Constants.QResult enableUploadAudioDump(boolean enabled) {
        // Routed through setOption with a Boolean value.
        return setOption(Constants.PanoOptionType.EnableUploadAudioDump, enabled);
    }

    @Override
    public Constants.QResult enableUploadDebugLogs(boolean enabled) {
        return setOption(Constants.PanoOptionType.EnableUploadDebugLogs, enabled);
    }

    @Override
    public PanoAnnotationManager getAnnotationMgr() {
        // Null when the native side did not report whiteboard support at construction.
        return mAnnotationMgr;
    }

    @Override
    public RtcAudioDeviceManager getAudioDeviceManager() {
        // Null after destroy, like the other manager getters that doDestroy clears.
        return mAudioDeviceMgr;
    }

    @Override
    public RtcAudioMixingMgr getAudioMixingMgr() {
        return mAudioMixingMgr;
    }

    @Override
    public RtcExternalAudioPlayer getExternalAudioPlayer() {
        return mExAudioPlayer;
    }

    @Override
    public RtcExternalAudioRecorder getExternalAudioRecorder() {
        return mExAudioRecorder;
    }

    @Override
    public RtcGroupManager getGroupManager() {
        return mGroupMgr;
    }

    @Override
    public RtcMessageService getMessageService() {
        return mRtcMessageService;
    }

    @Override
    public long getNativeHandle() {
        return mNativeHandle;
    }

    @Override
    public RtcNetworkManager getNetworkManager() {
        return mNetworkMgr;
    }

    @Override
    public int getPlayoutDeviceVolume() {
        // These audio level and volume getters delegate straight to the audio device manager and
        // need it, so they are valid only before destroy.
        return mAudioDeviceMgr.getPlayoutDeviceVolume();
    }

    @Override
    public int getPlayoutLevel() {
        return mAudioDeviceMgr.getPlayoutLevel();
    }

    @Override
    public int getRecordDeviceVolume() {
        return mAudioDeviceMgr.getRecordDeviceVolume();
    }

    @Override
    public int getRecordingLevel() {
        return mAudioDeviceMgr.getRecordingLevel();
    }

    @Override
    public RtcRemoteController getRemoteController() {
        return mRtcRemoteControllerImpl;
    }

    @Override
    public String getSdkVersion() {
        return mSdkVersion;
    }

    @Override
    public RtcVideoDeviceManager getVideoDeviceManager() {
        return mVideoDeviceMgr;
    }

    @Override
    public RtcVideoStreamManager getVideoStreamManager() {
        return mVideoStreamMgr;
    }

    @Override
    public RtcWhiteboard getWhiteboard() {
        // Returns the whiteboard last selected by switchWhiteboard, or the default one.
        return mWhiteboard;
    }

    @Override
    public RtcWhiteboard getWhiteboardById(String whiteboardId) {
        // Null for an id that switchWhiteboard has never selected.
        return mWhiteboardMap.get(whiteboardId);
    }

    /**
     * Pushes a rebuilt Android config to the native side only when the audio scenario, AEC type,
     * effective user hardware choice or texture mode differs from the current values. It then
     * sends the app id, server, effective hardware mode and mapped AEC type to initRtcEngine. For
     * example, an engine built with textures off and initialized with them on gets a new config
     * that carries an EGL context.
     */
    public Constants.QResult initialize(RtcEngineConfig engineConfig) {
        Constants.VideoHwAccelerationType videoHwAcceleration = engineConfig.videoHwAcceleration;
        if (engineConfig.videoCodecHwAcceleration) {
            videoHwAcceleration = Constants.VideoHwAccelerationType.Both;
        }
        int audioScenario = engineConfig.audioScenario;
        if (audioScenario != mAudioScenario
                || engineConfig.audioAecType != mUserAudioAecType
                || videoHwAcceleration != mUserVideoHwAcceleration
                || mVideoEnableTexture != engineConfig.videoEnableTexture) {
            mAudioScenario = audioScenario;
            mUserAudioAecType = engineConfig.audioAecType;
            mUserVideoHwAcceleration = videoHwAcceleration;
            mVideoEnableTexture = engineConfig.videoEnableTexture;
            RtcAndroidConfig androidConfig = getRtcAndroidConfig();
            PLogger.ni(TAG, "RtcEngine.initialize, updateAndroidConfig");
            updateAndroidConfig(mNativeHandle, androidConfig);
        }

        // Refreshes the native network type before initialization, using the current connectivity
        // status.
        updateNetworkType(NetworkUtils.getConnectivityStatus(video.pano.rtc.impl.GlobalRef.applicationContext).getValue());
        RtcEngineConfigImpl config = new RtcEngineConfigImpl();
        config.setAppId(engineConfig.appId);
        config.setServerURI(engineConfig.server);
        // Uses the effective mode after overrides and device checks, not the raw user choice.
        config.setVideoHwAcceleration(getVideoHwAccelerationType().getValue());
        config.setAudioAecType(toRTCAudioAecType(mUserAudioAecType).getValue());
        config.setAudioScenario(engineConfig.audioScenario);
        // Stored before the native init call, so any callback the native side fires during init
        // already reaches the user.
        mCallback = engineConfig.callback;
        // Passes this engine as the native callback target; each native event lands in one of the
        // on* methods below.
        int qresult = initRtcEngine(mNativeHandle, config, this);

        return Constants.QResult.valueOf(qresult);
    }

    @Override
    public boolean isLoudspeakerOn() {
        return mAudioDeviceMgr.isLoudspeakerOn();
    }

    /**
     * Checks run in this order: a null or empty token or channel id gives InvalidArgs, a user name
     * containing a slash or backslash gives InvalidArgs, and an existing join gives InvalidState.
     * Only then is the shared config filled and the native join attempted.
     */
    @Override
    public Constants.QResult joinChannel(String token, String channelId, long userId, RtcChannelConfig channelConfig) {
        // The logger is initialized again on every join attempt, not only at construction.
        PLogger.initLogger(video.pano.rtc.impl.GlobalRef.applicationContext);
        if (token == null || token.isEmpty() || channelId == null || channelId.isEmpty()) {
            PLogger.e(TAG, "RtcEngine.joinChannel, token/channelId is empty");
            return Constants.QResult.InvalidArgs;
        }

        // The channel id is trimmed of surrounding whitespace after the emptiness check and before
        // the native join.
        String trimmedChannelId = channelId.trim();
        if (channelConfig.userName != null && (channelConfig.userName.contains("/") || channelConfig.userName.contains("\\"))) {
            PLogger.e(TAG, "RtcEngine.joinChannel, invalid userName: " + channelConfig.userName);
            return Constants.QResult.InvalidArgs;
        }

        if (mChannelJoined) {

            PLogger.e(TAG, "RtcEngine.joinChannel, InvalidState, channelId: " + trimmedChannelId);
            return Constants.QResult.InvalidState;
        }
        SystemPermissionUtils.checkSelfPermission(video.pano.rtc.impl.GlobalRef.applicationContext);

        PLogger.i(TAG, "joinChannel, manu=" + Build.MANUFACTURER + ", model=" + Build.MODEL
                + ", product=" + Build.PRODUCT + ", board=" + Build.BOARD
                + ", sdkver=" + Build.VERSION.SDK_INT + ", relver=" + Build.VERSION.RELEASE);

        // Every field is overwritten, so nothing from an earlier join remains in the reused
        // config.
        mChannelConfig.setToken(token);
        mChannelConfig.setUserName(channelConfig.userName);
        mChannelConfig.setMode_1v1(channelConfig.mode_1v1);
        mChannelConfig.setServiceFlags(channelConfig.serviceFlags);
        mChannelConfig.setSubscribeAudioAll(channelConfig.subscribeAudioAll);
        mChannelConfig.setAttendeeID(channelConfig.attendeeId);

        // The network type is refreshed just before joining so the native side starts with the
        // current connectivity.
        updateNetworkType(NetworkUtils.getConnectivityStatus(video.pano.rtc.impl.GlobalRef.applicationContext).getValue());

        return doJoinChannel(trimmedChannelId, userId);
    }

    /**
     * Closes every whiteboard, leaves natively, clears stream state, stops audio, resets the
     * joined flag and releases the Wi-Fi lock. The local cleanup runs whatever code the native
     * leave returns.
     */
    @Override
    public Constants.QResult leaveChannel() {

        for (RtcWhiteboardImpl whiteboard : mWhiteboardMap.values()) {
            whiteboard.close();
        }

        int ret = leaveChannel(mNativeHandle);
        if (mVideoStreamMgr != null) {
            mVideoStreamMgr.clearForLeave();
        }
        if (mAudioDeviceMgr != null) {
            mAudioDeviceMgr.stop();
        }
        mChannelJoined = false;
        releaseWifiLock();

        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult muteAudio() {
        int ret = muteAudio(mNativeHandle);
        return Constants.QResult.valueOf(ret);
    }

    /**
     * The stream manager learns of the mute only when the native call succeeds; unmuteVideo, by
     * contrast, updates it regardless of its result.
     */
    @Override
    public Constants.QResult muteVideo() {
        int ret = muteVideo(mNativeHandle);
        Constants.QResult qresult = Constants.QResult.valueOf(ret);
        if (qresult == Constants.QResult.OK) {
            mVideoStreamMgr.onLocalVideoStreamMuteState(0, true);
        }
        return qresult;
    }

    @Override
    public void onActiveSpeakerListUpdated(long[] list) {
        // Like most callbacks below, this does nothing until initialize has set a user callback.
        if (mCallback != null) {
            this.mCallback.onActiveSpeakerListUpdated(list);
        }
    }

    /**
     * Audio device change events from the device manager are ignored here.
     */
    @Override
    public void onAudioDeviceChanged(int selectedAudioDevice, Set<Integer> availableAudioDevices) {

    }

    @Override
    public void onAudioDeviceStateChanged(String deviceId, int deviceType, int deviceState) {
        if (mCallback != null) {
            mCallback.onAudioDeviceStateChanged(deviceId, ToAudioDeviceType(deviceType), ToAudioDeviceState(deviceState));
        }
    }

    /**
     * A zero code maps to Started and any other code to Finished; for example err=5 reports
     * Finished for that task id.
     */
    @Override
    public void onAudioMixingStateChanged(long pid, int err) {
        PLogger.i(TAG, "RtcEngine.onAudioMixingStateChanged, taskId=" + pid + " state=" + err);
        if (mAudioMixingMgr != null) {
            mAudioMixingMgr.onAudioMixingStateChanged(
                    pid, err == 0 ? Constants.AudioMixingState.Started : Constants.AudioMixingState.Finished);
        }
    }

    @Override
    public void onAudioSelectedDeviceChanged(int deviceState) {
        // Falls through to the interface's default handling without adding anything.
        AudioDeviceManager.AudioManagerEvents.super.onAudioSelectedDeviceChanged(deviceState);
    }

    @Override
    public void onAudioStartResult(int result) {
        if (mCallback != null) {
            mCallback.onAudioStartResult(Constants.QResult.valueOf(result));
        }
    }

    @Override
    public void onCalloutResult(String dialogId, int result) {
        if (mCallback != null) {
            mCallback.onCalloutResult(dialogId, Constants.QResult.valueOf(result));
        }
    }

    @Override
    public void onChannelCountDown(long duration) {
        PLogger.i(TAG, "RtcEngine.onChannelCountDown: remain=" + duration);
        if (mCallback != null) {
            mCallback.onChannelCountDown(duration);
        }
    }

    /**
     * State 0 maps to Reconnecting, 1 to Success and any other value to Failed. The stream manager
     * is notified before the user, and both steps run only when a user callback is set.
     */
    @Override
    public void onChannelFailover(int state) {
        PLogger.i(TAG, "RtcEngine.onChannelFailover, state=" + state);
        if (mCallback != null) {
            Constants.FailoverState failoverState = Constants.FailoverState.Failed;
            switch (state) {
                case 0:
                    failoverState = Constants.FailoverState.Reconnecting;
                    break;
                case 1:
                    failoverState = Constants.FailoverState.Success;
                    break;
            }
            mVideoStreamMgr.notifyChannelFailover(failoverState);
            mCallback.onChannelFailover(failoverState);
        }
    }

    /**
     * Reached both from the native side and directly from doJoinChannel when the join is rejected.
     * On OK it takes the Wi-Fi lock if it is not already held; on failure it leaves natively and
     * stops audio to undo what doJoinChannel started.
     */
    @Override
    public void onChannelJoinConfirm(int result) {
        Constants.QResult qresult = Constants.QResult.valueOf(result);
        // The log shows the joined flag as it was before this confirm updates it.
        PLogger.i(TAG, "RtcEngine.onChannelJoinConfirm: result=" + result + ", joined=" + mChannelJoined);
        mChannelJoined = qresult == Constants.QResult.OK;
        if (mChannelJoined) {
            try {
                if (!mWifiLock.isHeld()) {
                    mWifiLock.acquire();
                }
            } catch (Exception e) {
                PLogger.ne(TAG, "onChannelJoinConfirm, Error getting WIFI Lock: " + e.getMessage());
            }
        } else {
            leaveChannel(mNativeHandle);
            if(mAudioDeviceMgr!=null){
                mAudioDeviceMgr.stop();
            }
        }
        if (mCallback != null) {
            mCallback.onChannelJoinConfirm(qresult);
        }
    }

    /**
     * Does the same local cleanup as leaveChannel, except that whiteboards are not closed, and
     * then reports the reason code to the user as a QResult.
     */
    @Override
    public void onChannelLeaveIndication(int reason) {
        Constants.QResult qresult = Constants.QResult.valueOf(reason);
        PLogger.i(TAG, "RtcEngine.onChannelLeaveIndication: result=" + reason + ", joined=" + mChannelJoined);
        // The native leave is issued here too, so local and native state agree even when the leave
        // did not start from leaveChannel.
        leaveChannel(mNativeHandle);
        mChannelJoined = false;
        if (mAudioDeviceMgr != null) {
            mAudioDeviceMgr.stop();
        }
        if (mVideoStreamMgr != null) {
            mVideoStreamMgr.clearForLeave();
        }
        releaseWifiLock();
        if (mCallback != null) {
            mCallback.onChannelLeaveIndication(qresult);
        }
    }

    @Override
    public void onEchoDelayChanged(int delay) {
        // Goes to the audio indicator rather than the main callback, and is dropped when no
        // indicator is set.
        if (mAudioIndicator != null) {
            mAudioIndicator.onEchoDelayChanged(delay);
        }
    }

    @Override
    public void onFirstAudioDataReceived(long uid) {
        if (mCallback != null) {
            mCallback.onFirstAudioDataReceived(uid);
        }
    }

    @Override
    public void onFirstScreenDataReceived(long uid) {
        if (mCallback != null) {
            mCallback.onFirstScreenDataReceived(uid);
        }
    }

    @Override
    public void onFirstScreenFrameRendered(long uid) {
        if (mCallback != null) {
            mCallback.onFirstScreenFrameRendered(uid);
        }
    }

    @Override
    public void onFirstVideoDataReceived(long uid) {
        if (mCallback != null) {
            mCallback.onFirstVideoDataReceived(uid);
        }
    }

    @Override
    public void onFirstVideoFrameRendered(long uid) {
        if (mCallback != null) {
            mCallback.onFirstVideoFrameRendered(uid);
        }
    }

    /**
     * Raw messages from the native side are ignored here.
     */
    @Override
    public void onMessage(long sessionId, byte[] packet) {

    }

    /**
     * Called by the connectivity receiver; only the type value is passed to the native engine.
     */
    @Override
    public void onNetworkChanged(NetworkUtils.NetworkType networkType) {
        notifyNetworkChanged(mNativeHandle, networkType.getValue());
    }

    @Override
    public void onNetworkQuality(long uid, int quality) {
        if (mCallback != null) {
            // The raw quality value is mapped by the network manager's converter before it reaches
            // the user.
            mCallback.onNetworkQuality(uid, RtcNetworkMgrImpl.ToQualityRating(quality));
        }
    }

    /**
     * Called back by the capture assistant activity that startScreen launched. When permission is
     * granted it starts native capture with the stored config, or with a 1080P, 5 fps default that
     * is then kept for later grants, and reports the native code. When permission is denied it
     * reports AuthFailed without touching the native side.
     */
    @Override
    public void onScreenPermissionRequest(boolean granted) {
        if (granted) {
            if (mRtcScreenConfig == null) {
                mRtcScreenConfig = new RtcScreenConfig();
                mRtcScreenConfig.profileType = Constants.VideoProfileType.HD1080P;
                mRtcScreenConfig.fps = 5;
            }
            int result = startScreen(mNativeHandle, mRtcScreenConfig.profileType.getValue(), mRtcScreenConfig.fps);
            if (mCallback != null) {
                mCallback.onScreenStartResult(Constants.QResult.valueOf(result));
            }
        } else {
            if (mCallback != null) {
                mCallback.onScreenStartResult(Constants.QResult.AuthFailed);
            }
        }
    }

    /**
     * Result of a native screen start that arrives asynchronously, as opposed to the immediate one
     * reported after a permission grant.
     */
    @Override
    public void onScreenStartResult(int result) {
        if (mCallback != null) {
            mCallback.onScreenStartResult(Constants.QResult.valueOf(result));
        }
    }

    /**
     * Applies a settings JSON from the native side. A changed AudioMode is pushed to the device
     * manager on the UI thread unless the external player was enabled at join, and the hardware
     * overrides are reset, then read again. When updateAndroid is set the Android config is
     * rebuilt, even after a parse error. For example, {"VideoHwEncoder":"false"} with
     * updateAndroid true drops the encoder factory.
     */
    @Override
    public void onUpdateEngineSettings(String settings, boolean updateAndroid) {
        PLogger.ni(TAG, "PanoMeeting.onUpdateEngineSettings");
        try {
            JSONObject obj = new JSONObject(settings);
            if (obj.has("AudioMode")) {
                int mode = obj.getInt("AudioMode");
                if (mode != mAudioMode) {
                    mAudioMode = mode;
                    if (!mExAudioPlayerEnableStatus)
                        ThreadUtils.runOnUiThread(() -> mAudioDeviceMgr.setAudioMode(mode));
                }
            }
            // Both overrides are cleared before reading, so a key missing from this JSON removes
            // an earlier override. If parsing fails before this line, the old values stay.
            mVideoHwEncoder = mVideoHwDecoder = "";
            if (obj.has("VideoHwEncoder")) {
                mVideoHwEncoder = obj.getString("VideoHwEncoder");
            }
            if (obj.has("VideoHwDecoder")) {
                mVideoHwDecoder = obj.getString("VideoHwDecoder");
            }
        } catch (JSONException e) {
            PLogger.ne(TAG, "PanoMeeting.onUpdateEngineSettings, e=" + e.toString());
        }

        if (updateAndroid) {
            PLogger.ni(TAG, "PanoMeeting.onUpdateEngineSettings, updateAndroidConfig");
            RtcAndroidConfig androidConfig = getRtcAndroidConfig();
            updateAndroidConfig(mNativeHandle, androidConfig);
        }
    }

    @Override
    public void onUserAudioCallTypeChanged(long uid, int callType) {
        if (mCallback != null) {
            // Raw call types that match nothing become VoIP through ToAudioCallType.
            mCallback.onUserAudioCallTypeChanged(uid, ToAudioCallType(callType));
        }
    }

    @Override
    public void onUserAudioControlMessageReceived(long uid, byte[] message) {
        if (mCallback != null) {
            mCallback.onUserAudioControlMessageReceived(uid, message);
        }
    }

    @Override
    public void onUserAudioLevel(RtcAudioLevel rtcAudioLevel) {
        if (mAudioIndicator != null) {
            // Level reports go only to the indicator set through setAudioIndication.
            mAudioIndicator.onUserAudioLevel(rtcAudioLevel);
        }
    }

    @Override
    public void onUserAudioMute(long uid) {
        if (mCallback != null) {
            mCallback.onUserAudioMute(uid);
        }
    }

    @Override
    public void onUserAudioStart(long uid) {
        if (mCallback != null) {
            mCallback.onUserAudioStart(uid);
        }
    }

    @Override
    public void onUserAudioStop(long uid) {
        if (mCallback != null) {
            mCallback.onUserAudioStop(uid);
        }
    }

    @Override
    public void onUserAudioSubscribe(long uid, int result) {
        if (mCallback != null) {
            // Unknown subscribe codes map to Success through ToMediaSubscribeResult; the screen
            // and video variants below use the same mapping.
            mCallback.onUserAudioSubscribe(uid, ToMediaSubscribeResult(result));
        }
    }

    @Override
    public void onUserAudioUnmute(long uid) {
        if (mCallback != null) {
            mCallback.onUserAudioUnmute(uid);
        }
    }

    @Override
    public void onUserJoinIndication(long uid, String userName) {
        if (mCallback != null) {
            mCallback.onUserJoinIndication(uid, userName);
        }
    }

    @Override
    public void onUserLeaveIndication(long uid, int reason) {
        if (mCallback != null) {
            // The raw reason is mapped with toUserLeaveReason, with Normal for unknown values.
            mCallback.onUserLeaveIndication(uid, toUserLeaveReason(reason));
        }
    }

    @Override
    public void onUserScreenMute(long uid) {
        if (mCallback != null) {
            mCallback.onUserScreenMute(uid);
        }
    }

    /**
     * Screen resolution changes go to the remote controller rather than the user callback; unlike
     * most callbacks, this one has no null check on its target.
     */
    @Override
    public void onUserScreenResolutionChanged(long uid, int width, int height) {
        this.mRtcRemoteControllerImpl.onUserScreenResolutionChanged(uid, width, height);
    }

    @Override
    public void onUserScreenStart(long uid) {
        if (mCallback != null) {
            mCallback.onUserScreenStart(uid);
        }
    }

    @Override
    public void onUserScreenStop(long uid) {
        if (mCallback != null) {
            mCallback.onUserScreenStop(uid);
        }
    }

    @Override
    public void onUserScreenSubscribe(long uid, int result) {
        if (mCallback != null) {
            mCallback.onUserScreenSubscribe(uid, ToMediaSubscribeResult(result));
        }
    }

    @Override
    public void onUserScreenUnmute(long uid) {
        if (mCallback != null) {
            mCallback.onUserScreenUnmute(uid);
        }
    }

    @Override
    public void onUserVideoMute(long uid) {
        if (mCallback != null) {
            mCallback.onUserVideoMute(uid);
        }
    }

    @Override
    public void onUserVideoStart(long uid, int videoProfile) {
        if (mCallback != null) {
            // A profile value outside the known set is reported as HD720P.
            Constants.VideoProfileType videoProfileType = ToVideoProfileType(videoProfile);
            mCallback.onUserVideoStart(uid, videoProfileType);
        }
    }

    @Override
    public void onUserVideoStop(long uid) {
        if (mCallback != null) {
            mCallback.onUserVideoStop(uid);
        }
    }

    @Override
    public void onUserVideoSubscribe(long uid, int result) {
        if (mCallback != null) {
            mCallback.onUserVideoSubscribe(uid, ToMediaSubscribeResult(result));
        }
    }

    @Override
    public void onUserVideoUnmute(long uid) {
        if (mCallback != null) {
            mCallback.onUserVideoUnmute(uid);
        }
    }

    @Override
    public void onVideoCaptureStateChanged(String fileName, int state) {
        if (mCallback != null) {
            // Unknown capture states are reported as Unknown.
            mCallback.onVideoCaptureStateChanged(fileName, ToVideoCaptureState(state));
        }
    }

    @Override
    public void onVideoDeviceStateChanged(String deviceId, int deviceType, int deviceState) {
        if (mCallback != null) {
            // Device type and state are mapped separately; an unknown state is reported as
            // Removed.
            mCallback.onVideoDeviceStateChanged(deviceId, ToVideoDeviceType(deviceType), ToVideoDeviceState(deviceState));
        }
    }

    @Override
    public void onVideoSnapshotCompleted(boolean success, long streamId, String fileName) {
        PLogger.i(TAG, "RtcEngine.onVideoSnapshotCompleted, succeed=" + success + " userId=" + streamId + " filename=" + fileName);
        if (mCallback != null) {
            mCallback.onVideoSnapshotCompleted(success, streamId, fileName);
        }
    }

    @Override
    public void onVideoStartResult(int result) {
        if (mCallback != null) {
            mCallback.onVideoStartResult(Constants.QResult.valueOf(result));
        }
    }

    @Override
    public void onWhiteboardAvailable() {
        PLogger.i(TAG, "RtcEngine.onWhiteboardAvailable");
        if (mCallback != null) {
            this.mCallback.onWhiteboardAvailable();
        }
    }

    @Override
    public void onWhiteboardStart() {
        PLogger.i(TAG, "RtcEngine.onWhiteboardStart");
        if (mCallback != null) {
            this.mCallback.onWhiteboardStart();
        }
    }

    @Override
    public void onWhiteboardStop() {
        PLogger.i(TAG, "RtcEngine.onWhiteboardStop");
        if (mCallback != null) {
            mCallback.onWhiteboardStop();
        }
    }

    @Override
    public void onWhiteboardUnavailable() {
        PLogger.i(TAG, "RtcEngine.onWhiteboardUnavailable");
        if (mCallback != null) {
            mCallback.onWhiteboardUnavailable();
        }
    }

    @Override
    public Constants.DeviceRating queryDeviceRating() {
        // An unrecognised native rating becomes Unavailable.
        return ToDeviceRating(queryDeviceRating(mNativeHandle));
    }

    @Override
    public Constants.QResult sendAudioControlMessage(byte[] message) {
        return Constants.QResult.valueOf(sendAudioControlMessage(mNativeHandle, message));
    }

    @Override
    public Constants.QResult sendFeedback(FeedbackInfo info) {
        // Unpacks each feedback field into the native call; the type is sent as its enum value.
        int result = sendFeedback(mNativeHandle, info.type.getValue(), info.productName, info.description, info.contact, info.extraInfo, info.uploadLogs);

        return Constants.QResult.valueOf(result);
    }

    @Override
    public Constants.QResult setAudioEarMonitoring(boolean earMonitoring) {
        return setOption(Constants.PanoOptionType.EnableAudioEarMonitoring, earMonitoring);
    }

    @Override
    public Constants.QResult setAudioEqualization(Constants.AudioEqualizationMode mode) {
        int modeVal = mode.getValue();
        return Constants.QResult.valueOf(setAudioEqualization(mNativeHandle, modeVal));
    }

    /**
     * Intervals of 10 ms or less are rejected, so 10 fails and 11 is accepted. A null indicator
     * unregisters this engine from native level reports, and the stored indicator is replaced even
     * when the native call fails.
     */
    @Override
    public Constants.QResult setAudioIndication(RtcAudioIndication audioIndication, int intervalMs) {
        if (intervalMs <= 10) {
            return Constants.QResult.InvalidArgs;
        }

        // the native layer reports to this engine, which forwards to the user's indicator
        RtcAudioIndication nativeIndication = audioIndication != null ? this : null;
        int result = setAudioIndication(mNativeHandle, nativeIndication, intervalMs);

        mAudioIndicator = audioIndication;

        return Constants.QResult.valueOf(result);
    }

    @Override
    public Constants.QResult setAudioReverb(Constants.AudioReverbMode mode) {
        int modeVal = mode.getValue();
        return Constants.QResult.valueOf(setAudioReverb(mNativeHandle, modeVal));
    }

    /**
     * Requires a non-empty device id and a type whose ordinal is 3; any other type gives
     * InvalidArgs. A texture filter with its config is installed on that device, a null processor
     * clears the device's filter using the given config or a new default one, and any other pair
     * gives InvalidArgs. The false flag separates this device-bound path from setMediaProcessor,
     * which passes true.
     */
    @Override
    public Constants.QResult setDeviceBoundMediaProcessor(String deviceId, Constants.MediaProcessorType type, Object processor, Object parameter) {
        PLogger.ni(TAG, "setDeviceBoundMediaProcessor, deviceId=" + deviceId
                + ", type=" + type + ", processor=" + processor);
        if (deviceId == null || deviceId.isEmpty()) {
            return Constants.QResult.InvalidArgs;
        }
        if (type.ordinal() != 3) {
            return Constants.QResult.InvalidArgs;
        }

        if (processor instanceof RtcVideoTextureFilter
                && parameter instanceof RtcVideoTextureFilterConfig) {
            RtcVideoTextureFilter filter = (RtcVideoTextureFilter) processor;
            RtcVideoTextureFilterConfig param = (RtcVideoTextureFilterConfig) parameter;
            return mRtcVideoFilterMgrImpl.setLocalVideoFilter(filter, param, deviceId, false);
        }
        if (processor == null) {
            RtcVideoTextureFilterConfig param = (parameter instanceof RtcVideoTextureFilterConfig) ?
                    (RtcVideoTextureFilterConfig) parameter : new RtcVideoTextureFilterConfig();
            return mRtcVideoFilterMgrImpl.setLocalVideoFilter(null, param, deviceId, false);
        }

        return Constants.QResult.InvalidArgs;
    }

    /**
     * Only four option ordinals are handled, each sent to the filter manager for the named device
     * with the false flag. A wrong value type or any other option gives InvalidArgs.
     */
    @Override
    public Constants.QResult setDeviceBoundOption(String deviceId, Constants.PanoOptionType option, Object value) {
        if (deviceId == null || deviceId.isEmpty()) {
            return Constants.QResult.InvalidArgs;
        }
        switch (option.ordinal()) {
            case 0:
                if (value instanceof FaceBeautifyParams) {
                    return mRtcVideoFilterMgrImpl.setFaceBeautify(
                            (FaceBeautifyParams) value, deviceId, false);
                }
                break;
            case 4:
                if (value instanceof BuiltinTransformParams) {
                    BuiltinTransformParams param = (BuiltinTransformParams) value;
                    return mRtcVideoFilterMgrImpl.setBuiltinTransform(param, deviceId, false);
                }
                break;
            case 8:
                if (value instanceof QuadTransformParams) {
                    return mRtcVideoFilterMgrImpl.setQuadTransform(
                            (QuadTransformParams) value, deviceId, false);
                }
                break;
            case 15:
                if (value instanceof VideoBrightnessParams) {
                    return mRtcVideoFilterMgrImpl.setVideoBrightness(
                            (VideoBrightnessParams) value, deviceId, false);
                }
                break;
        }

        return Constants.QResult.InvalidArgs;
    }

    @Override
    public Constants.QResult setFaceBeautify(boolean enable) {
        // Applies to whichever device stream 0 is currently capturing from.
        return mRtcVideoFilterMgrImpl.setFaceBeautifyEnable(enable, mVideoStreamMgr.getCaptureDevice(0));
    }

    @Override
    public Constants.QResult setFaceBeautifyIntensity(float intensity) {
        return mRtcVideoFilterMgrImpl.updateFaceBeautifyIntensity(intensity, mVideoStreamMgr.getCaptureDevice(0));
    }

    @Override
    public Constants.QResult setLocalVideoRender(IVideoRender iVideoRender) {
        // Sets the render for local stream 0 only.
        return mVideoStreamMgr.setLocalVideoRender(0, iVideoRender);
    }

    @Override
    public Constants.QResult setLoudspeakerStatus(boolean enabled) {
        return mAudioDeviceMgr.setLoudspeakerStatus(enabled);
    }

    /**
     * Ordinals 0 to 2 pass an audio processor, or null to remove it, to the native side under the
     * type's value. Ordinal 3 installs or clears a texture filter on stream 0's current capture
     * device with the true flag. Any other type, or an object of the wrong class, gives
     * InvalidArgs.
     */
    @Override
    public Constants.QResult setMediaProcessor(Constants.MediaProcessorType type, Object processor, Object parameter) {
        PLogger.ni(TAG, "setMediaProcessor, type=" + type + ", processor=" + processor);
        switch (type.ordinal()) {
            case 0:
            case 1:
            case 2:
                if (processor instanceof RtcAudioExProcessor) {
                    int code = setMediaProcessor(mNativeHandle, type.getValue(), (RtcAudioExProcessor) processor);
                    return Constants.QResult.valueOf(code);
                }
                if (processor == null) {
                    int code = setMediaProcessor(mNativeHandle, type.getValue(), null);
                    return Constants.QResult.valueOf(code);
                }
                break;
            case 3:
                if (processor instanceof RtcVideoTextureFilter
                        && parameter instanceof RtcVideoTextureFilterConfig) {
                    RtcVideoTextureFilter filter = (RtcVideoTextureFilter) processor;
                    RtcVideoTextureFilterConfig param = (RtcVideoTextureFilterConfig) parameter;
                    return mRtcVideoFilterMgrImpl.setLocalVideoFilter(filter, param, mVideoStreamMgr.getCaptureDevice(0), true);
                }
                if (processor == null) {
                    RtcVideoTextureFilterConfig param = (parameter instanceof RtcVideoTextureFilterConfig) ?
                            (RtcVideoTextureFilterConfig) parameter : new RtcVideoTextureFilterConfig();
                    return mRtcVideoFilterMgrImpl.setLocalVideoFilter(null, param, mVideoStreamMgr.getCaptureDevice(0), true);
                }
                break;
        }
        return Constants.QResult.InvalidArgs;
    }

    @Override
    public Constants.QResult setMediaStatsObserver(RtcMediaStatsObserver observer) {
        // Always returns OK; the native side keeps reporting to the same handler, and only its
        // target observer changes.
        mStatsHandler.setMediaStatsObserver(observer);

        return Constants.QResult.OK;
    }

    @Override
    public Constants.QResult setMicrophoneMuteStatus(boolean muted) {
        return mAudioDeviceMgr.setMicrophoneMuteStatus(muted);
    }

    @Override
    public Constants.QResult setOption(Constants.PanoOptionType option, Object value) {
        // cases are ordinals of PanoOptionType
        switch (option.ordinal()) {
            // A Boolean value is sent under the ScreenOptimization option value; any other value
            // type ends at InvalidArgs after the switch.
            case 14:
                if (value instanceof Boolean) {
                    return Constants.QResult.valueOf(
                            setBoolOption(mNativeHandle, Constants.PanoOptionType.ScreenOptimization.getValue(), (Boolean) value));
                }
                break;
            case 17:
                if (value instanceof Boolean) {
                    return Constants.QResult.valueOf(
                            setBoolOption(mNativeHandle, Constants.PanoOptionType.AudioBwe.getValue(), (Boolean) value));
                }
                break;
            case 9:
                // Typed audio options such as this one send their getValue() to setIntOption under
                // the matching option value; a value of any other class gives InvalidArgs.
                if (value instanceof Constants.AudioPreProcessModeOption) {
                    Constants.AudioPreProcessModeOption opt = (Constants.AudioPreProcessModeOption) value;
                    return Constants.QResult.valueOf(
                            setIntOption(mNativeHandle, Constants.PanoOptionType.AudioPreProcessMode.getValue(), opt.getValue()));
                }
                break;
            case 10:
                if (value instanceof Constants.AudioNoiseSuppressionLevelOption) {
                    Constants.AudioNoiseSuppressionLevelOption opt = (Constants.AudioNoiseSuppressionLevelOption) value;
                    return Constants.QResult.valueOf(
                            setIntOption(mNativeHandle, Constants.PanoOptionType.AudioNoiseSuppressionLevel.getValue(), opt.getValue()));
                }
                break;
            case 11:
                if (value instanceof Constants.AudioAutoGainControlOption) {
                    Constants.AudioAutoGainControlOption opt = (Constants.AudioAutoGainControlOption) value;
                    return Constants.QResult.valueOf(
                            setIntOption(mNativeHandle, Constants.PanoOptionType.AudioAutoGainControl.getValue(), opt.getValue()));
                }
                break;
            case 13:
                if (value instanceof Constants.AudioVoiceChangerOption) {
                    Constants.AudioVoiceChangerOption opt = (Constants.AudioVoiceChangerOption) value;
                    return Constants.QResult.valueOf(
                            setIntOption(mNativeHandle, Constants.PanoOptionType.AudioVoiceChangerMode.getValue(), opt.getValue()));
                }
                break;
            case 18:
                if (value instanceof Boolean) {
                    return Constants.QResult.valueOf(
                            setBoolOption(mNativeHandle, Constants.PanoOptionType.AudioStartWithPlayback.getValue(), (Boolean) value));
                }
                break;
            case 4:
                // Video filter options here apply to stream 0's current capture device with the
                // true flag, whereas setDeviceBoundOption names the device and passes false.
                if (value instanceof BuiltinTransformParams) {
                    BuiltinTransformParams param = (BuiltinTransformParams) value;
                    return mRtcVideoFilterMgrImpl.setBuiltinTransform(param, mVideoStreamMgr.getCaptureDevice(0), true);
                }
                break;
            case 15:
                if (value instanceof VideoBrightnessParams) {
                    VideoBrightnessParams param = (VideoBrightnessParams) value;
                    return mRtcVideoFilterMgrImpl.setVideoBrightness(param, mVideoStreamMgr.getCaptureDevice(0), true);
                }
                break;
            case 0:
                if (value instanceof FaceBeautifyParams) {
                    FaceBeautifyParams param = (FaceBeautifyParams) value;
                    return mRtcVideoFilterMgrImpl.setFaceBeautify(param, mVideoStreamMgr.getCaptureDevice(0), true);
                }
                break;
            case 8:
                if (value instanceof QuadTransformParams) {
                    QuadTransformParams param = (QuadTransformParams) value;
                    return mRtcVideoFilterMgrImpl.setQuadTransform(param, mVideoStreamMgr.getCaptureDevice(0), true);
                }
                break;
            case 19:
                if (value instanceof Constants.AudioSoftwareAecLevelOption) {
                    Constants.AudioSoftwareAecLevelOption opt = (Constants.AudioSoftwareAecLevelOption) value;
                    return Constants.QResult.valueOf(
                            setIntOption(mNativeHandle, Constants.PanoOptionType.AudioAecSuppressionLevel.getValue(), opt.getValue()));
                }
                break;
            case 7:
                // The profile's sample rate, channel, bitrate and DTX flag are sent together in
                // one native call.
                if (value instanceof RtcAudioProfile) {
                    RtcAudioProfile profile = (RtcAudioProfile) value;
                    return Constants.QResult.valueOf(setAudioProfile(mNativeHandle, profile.sampleRate.getValue(),
                            profile.channel.getValue(), profile.encodeBitrate, profile.dtx));
                }
                break;
            // Options with no case of their own send a Boolean or Integer under their own value;
            // any other value type gives NotImplemented instead of InvalidArgs, so an unlisted
            // option given a String returns NotImplemented.
            default:
                if (value instanceof Boolean) {
                    return Constants.QResult.valueOf(setBoolOption(mNativeHandle, option.getValue(), (Boolean) value));
                }
                if (value instanceof Integer) {
                    return Constants.QResult.valueOf(setIntOption(mNativeHandle, option.getValue(), (Integer) value));
                }
                return Constants.QResult.NotImplemented;
        }
        return Constants.QResult.InvalidArgs;
    }

    @Override
    public Constants.QResult setParameters(String parameters) {
        int ret = setParameters(mNativeHandle, parameters);
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult setPlayoutDeviceVolume(int volume) {
        return mAudioDeviceMgr.setPlayoutDeviceVolume(volume);
    }

    @Override
    public Constants.QResult setRecordDeviceVolume(int volume) {
        return mAudioDeviceMgr.setRecordDeviceVolume(volume);
    }

    /**
     * The uid is used only for logging; one shared proxy carries every remote screen share. When
     * the target changes, the old RtcView loses its touch listener, and both the new render and
     * the proxy use aspect-adjust scaling. A null render just empties the proxy's target.
     */
    @Override
    public Constants.QResult setRemoteScreenRender(long uid, IVideoRender iVideoRender) {
        PLogger.i(TAG, "RtcEngine.setRemoteScreenRender, userId=" + uid + ", render=" + iVideoRender);
        if (mRemoteScreenRender == null) {
            mRemoteScreenRender = mVideoStreamMgr.createProxyRender();
        } else {
            VideoSink videoSink = mRemoteScreenRender.getTarget();
            if (videoSink instanceof RtcView) {
                ((RtcView) videoSink).setRtcTouchListener(null);
            }
        }
        if (iVideoRender != null) {
            iVideoRender.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_ADJUST);
        }
        mRemoteScreenRender.setTarget(iVideoRender);
        mRemoteScreenRender.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_ADJUST);

        return Constants.QResult.OK;
    }

    @Override
    public Constants.QResult setRemoteVideoRender(long uid, IVideoRender iVideoRender) {
        return mVideoStreamMgr.setRemoteVideoRender(uid, 0, iVideoRender);
    }

    @Override
    public Constants.QResult setVideoFrameRate(Constants.VideoFrameRateType frameRateType) {
        int ret = setVideoFrameRate(mNativeHandle, frameRateType.getValue());
        return Constants.QResult.valueOf(ret);
    }

    @Override
    public Constants.QResult snapshotVideo(String filepath, long userId, RtcSnapshotVideoOption snapshotVideoOption) {
        // The format is sent as its enum value along with the mirror flag.
        return Constants.QResult.valueOf(
                snapshotVideo(mNativeHandle, filepath, userId, snapshotVideoOption.format.getValue(), snapshotVideoOption.mirror));
    }

    @Override
    public Constants.QResult startAudio() {
        return Constants.QResult.valueOf(startAudio(mNativeHandle));
    }

    /**
     * Writes the dump to the external "data" files directory, or to a private app "data" directory
     * when that is absent or WRITE_EXTERNAL_STORAGE is not granted. The file name is fixed, so
     * each dump uses the same path.
     */
    @Override
    public Constants.QResult startAudioDump(long maxSize) {
        Context context = video.pano.rtc.impl.GlobalRef.applicationContext;
        File filesDir = context.getExternalFilesDir("data");
        if (filesDir == null
                || -1 == context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName())) {
            filesDir = context.getDir("data", Context.MODE_PRIVATE);
        }
        String path = filesDir.getAbsolutePath() + "/pano_audio.dump";
        return Constants.QResult.valueOf(startAudioDump(mNativeHandle, path, maxSize));
    }

    /**
     * Needs a local proxy render for stream 0 and returns InvalidState without one. Calling off
     * the UI thread only logs a warning. The preview render is registered with the device manager
     * under the requested camera's native id before the native preview starts.
     */
    @Override
    public Constants.QResult startPreview(Constants.VideoProfileType videoProfileType, boolean front) {
        ProxyVideoRender localProxyRender = mVideoStreamMgr.getLocalProxyRender(0);
        if (localProxyRender == null) {
            return Constants.QResult.InvalidState;
        }
        if (!ThreadUtils.runningOnUiThread()) {
            PLogger.w(TAG, "RtcEngine.startPreview, not on main thread");
        }

        String deviceId = getCameraDeviceId(mNativeHandle, front);
        mVideoDeviceMgr.setPreviewRender(deviceId, localProxyRender.getTarget());

        return Constants.QResult.valueOf(
                startPreview(mNativeHandle, localProxyRender, videoProfileType.getValue(), front));
    }

    /**
     * Does not capture anything itself. It registers this engine as the static permission callback
     * and launches the assistant activity, which needs FLAG_ACTIVITY_NEW_TASK because it is
     * started from the application context. OK means only that the activity launched, and the real
     * result comes through onScreenPermissionRequest.
     */
    @Override
    public Constants.QResult startScreen() {
        PanoScreenCaptureAssistantActivity.mScreenPermissionCallback = this;
        Intent intent = new Intent(video.pano.rtc.impl.GlobalRef.applicationContext, PanoScreenCaptureAssistantActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            video.pano.rtc.impl.GlobalRef.applicationContext.startActivity(intent);
            return Constants.QResult.OK;
        } catch (ActivityNotFoundException e) {
        }
        // Reached only when no activity can handle the intent.
        return Constants.QResult.Fatal;
    }

    /**
     * When the requested camera differs from the current one, filter settings are copied to the
     * new device first. After the native start, the filter on whichever device is not in use is
     * closed: the old one on success, the new one on failure. For example, current "0" and new "1"
     * closes "0" on success and "1" on failure.
     */
    @Override
    public Constants.QResult startVideo(Constants.VideoProfileType videoProfileType, boolean front) {
        ProxyVideoRender localProxyRender = mVideoStreamMgr.getLocalProxyRender(0);
        if (localProxyRender == null) {
            return Constants.QResult.InvalidState;
        }
        if (!ThreadUtils.runningOnUiThread()) {
            PLogger.w(TAG, "RtcEngine.startVideo, not on main thread");
        }

        String currentId = mVideoStreamMgr.getCaptureDevice(0);
        String newId = getCameraDeviceId(mNativeHandle, front);
        // With no current capture device yet, or an empty id, nothing is transferred or closed.
        boolean needDynamicTrans = !currentId.isEmpty() && !newId.isEmpty() && !newId.equals(currentId);
        if (needDynamicTrans) {
            mRtcVideoFilterMgrImpl.transFilterParamIfDynamic(currentId, newId);
        }

        int result = startVideo(mNativeHandle, localProxyRender, videoProfileType.getValue(), front);
        if (result == Constants.QResult.OK.getValue()) {
            // Facing, camera id and the started notice are updated only after a successful native
            // start.
            mLocalFrontCamera = front;
            RtcVideoStreamMgrImpl.StreamInfo streamInfo = mVideoStreamMgr.getStream(0);
            if (streamInfo != null) {
                streamInfo.cameraId = getCameraId(front);
                mVideoStreamMgr.onLocalVideoStreamStarted(streamInfo.streamId, videoProfileType);
            }
        }

        if (needDynamicTrans) {
            mRtcVideoFilterMgrImpl.closeFilterIfDynamic(result == Constants.QResult.OK.getValue() ? currentId : newId);
        }
        return Constants.QResult.valueOf(result);
    }

    @Override
    public Constants.QResult stopAudio() {
        return Constants.QResult.valueOf(stopAudio(mNativeHandle));
    }

    @Override
    public Constants.QResult stopAudioDump() {
        return Constants.QResult.valueOf(stopAudioDump(mNativeHandle));
    }

    /**
     * The local proxy is removed only if stream 0 has not started sending video, so stopping the
     * preview does not detach the render of running video. This happens whatever code the native
     * stop returns.
     */
    @Override
    public Constants.QResult stopPreview() {
        int ret = stopPreview(mNativeHandle);
        Constants.QResult qresult = Constants.QResult.valueOf(ret);

        RtcVideoStreamMgrImpl.StreamInfo streamInfo = mVideoStreamMgr.getStream(0);
        if (streamInfo != null && !streamInfo.started) {
            mVideoStreamMgr.removeLocalProxyRender(0);
        }

        return qresult;
    }

    @Override
    public Constants.QResult stopScreen() {
        return Constants.QResult.valueOf(stopScreen(mNativeHandle));


    }

    /**
     * The proxy is removed and the stop is recorded even when the native stop fails, so a later
     * startVideo needs a local render again.
     */
    @Override
    public Constants.QResult stopVideo() {
        int ret = stopVideo(mNativeHandle);
        Constants.QResult qresult = Constants.QResult.valueOf(ret);
        mVideoStreamMgr.removeLocalProxyRender(0);
        mVideoStreamMgr.onLocalVideoStreamStopped(0);
        return qresult;
    }

    @Override
    public Constants.QResult subscribeAudio(long uid) {
        return Constants.QResult.valueOf(subscribeAudio(mNativeHandle, uid));
    }

    /**
     * Needs the shared screen proxy from setRemoteScreenRender and returns InvalidState otherwise.
     * On success with an RtcView target, it attaches gestures: double-click toggles the scaling
     * ratio, move pans, scale zooms around the focus point, and the rest keep default behaviour. A
     * RemoteControlView parent is handed to the remote controller.
     */
    @Override
    public Constants.QResult subscribeScreen(long uid) {
        if (mRemoteScreenRender != null) {
            if (!ThreadUtils.runningOnUiThread()) {
                PLogger.w(TAG, "RtcEngine.subscribeScreen, not on main thread, userId=" + uid);
            }

            int result = subscribeScreen(mNativeHandle, uid, mRemoteScreenRender);

            if (result == Constants.QResult.OK.getValue()) {
                VideoSink videoSink = mRemoteScreenRender.getTarget();
                if (videoSink instanceof RtcView) {
                    RtcView rtcView = (RtcView) videoSink;
                    GestureHandler gestureHandler = new GestureHandler(video.pano.rtc.impl.GlobalRef.applicationContext, new GestureHandler.Callback() {
                        @Override
                        public void onDoubleClicked(float x, float y) {
                            // The toggle reads and writes the engine-wide ratio, so the choice
                            // carries over to the next subscription.
                            if (mPredefinedRatio == IVideoRender.ScalingRatio.SCALE_RATIO_FIT) {
                                mPredefinedRatio = IVideoRender.ScalingRatio.SCALE_RATIO_ORIGINAL;
                            } else {
                                mPredefinedRatio = IVideoRender.ScalingRatio.SCALE_RATIO_FIT;
                            }
                            rtcView.setScalingRatio(mPredefinedRatio);
                            rtcView.redrawFrame();
                        }

                        @Override
                        public void onBegin(float x, float y) {
                            GestureHandler.Callback.super.onBegin(x, y);
                        }

                        @Override
                        public void onCancel() {
                            GestureHandler.Callback.super.onCancel();
                        }

                        @Override
                        public void onClicked(float x, float y) {
                            GestureHandler.Callback.super.onClicked(x, y);
                        }

                        @Override
                        public void onDrag(float x, float y, float deltaX, float deltaY, float velocityX, float velocityY) {
                            GestureHandler.Callback.super.onDrag(x, y, deltaX, deltaY, velocityX, velocityY);
                        }

                        @Override
                        public void onEnd(float x, float y) {
                            GestureHandler.Callback.super.onEnd(x, y);
                        }

                        @Override
                        public void onMove(float x, float y, float deltaX, float deltaY, float velocityX, float velocityY) {
                            // Deltas are truncated to whole pixels, so a move of 3.7 shifts the
                            // view by 3.
                            rtcView.setMovingDistance((int) deltaX, (int) deltaY);
                            rtcView.redrawFrame();
                        }

                        @Override
                        public void onRightClicked(float x, float y) {
                            GestureHandler.Callback.super.onRightClicked(x, y);
                        }

                        @Override
                        public void onScale(float scale, float focusX, float focusY, float spanX, float spanY) {
                            // The zoom focus is truncated to integer view coordinates before it is
                            // applied.
                            rtcView.setScalingRatioWithFocus(scale, (int) focusX, (int) focusY);
                            rtcView.redrawFrame();
                        }

                        @Override
                        public void onScroll(float x, float y, float deltaX, float deltaY, float velocityX, float velocityY) {
                            GestureHandler.Callback.super.onScroll(x, y, deltaX, deltaY, velocityX, velocityY);
                        }
                    });
                    rtcView.setRtcTouchListener(new GestureTouchListenerAlt(gestureHandler));

                    ViewParent parent = rtcView.getParent();
                    if (parent instanceof RemoteControlView) {
                        // Only a direct parent of this type is used; other parents leave the
                        // remote controller's view unchanged.
                        mRtcRemoteControllerImpl.setRemoteScreenView((RemoteControlView) parent);
                    }
                }
            }

            return Constants.QResult.valueOf(result);
        }
        PLogger.w(TAG, "RtcEngine.subscribeScreen, render is not set, userId=" + uid);
        return Constants.QResult.InvalidState;
    }

    /**
     * Subscribes with the proxy render stream manager keeps for this user's stream 0; calling off
     * the UI thread only logs a warning.
     */
    @Override
    public Constants.QResult subscribeVideo(long uid, Constants.VideoProfileType videoProfileType) {
        if (!ThreadUtils.runningOnUiThread()) {
            PLogger.w(TAG, "RtcEngine.subscribeVideo, not on main thread, userId=" + uid);
        }

        ProxyVideoRender remoteProxyRender = mVideoStreamMgr.getRemoteProxyRender(uid, 0);
        return Constants.QResult.valueOf(subscribeVideo(mNativeHandle, uid, remoteProxyRender, videoProfileType.getValue()));
    }

    /**
     * A positive native position means the current camera is known, and 2 is taken as front. Both
     * device ids are captured before switching, so filter settings can be moved and the unused
     * device's filter closed as in startVideo. On success the facing flag flips and stream 0's
     * camera id is refreshed.
     */
    @Override
    public Constants.QResult switchCamera() {
        String currentId = null;
        String newId = null;
        boolean needDynamicTrans = false;
        int position = getDevicePosition(mNativeHandle);
        if (position > 0) {
            mLocalFrontCamera = position == 2;
            currentId = getCameraDeviceId(mNativeHandle, mLocalFrontCamera);
            newId = getCameraDeviceId(mNativeHandle, !mLocalFrontCamera);
            needDynamicTrans = !currentId.isEmpty() && !newId.isEmpty() && !newId.equals(currentId);
            if (needDynamicTrans) {
                mRtcVideoFilterMgrImpl.transFilterParamIfDynamic(currentId, newId);
            }
        } else {
            // With an unknown position, no filter transfer happens and the facing flag is not
            // re-read before the switch result flips it.
            PLogger.w(TAG, "RtcEngine.switchCamera, current position unspecified, something maybe wrong");
        }

        Constants.QResult result = Constants.QResult.valueOf(switchCamera(mNativeHandle));
        PLogger.i(TAG, "RtcEngine.switchCamera, front=" + mLocalFrontCamera + ", ret=" + result);
        if (result == Constants.QResult.OK) {
            mLocalFrontCamera = !mLocalFrontCamera;
            RtcVideoStreamMgrImpl.StreamInfo streamInfo = mVideoStreamMgr.getStream(0);
            if (streamInfo != null) {
                streamInfo.cameraId = getCameraId(mLocalFrontCamera);
            }
        }

        if (needDynamicTrans) {
            mRtcVideoFilterMgrImpl.closeFilterIfDynamic(result == Constants.QResult.OK ? currentId : newId);
        }
        return result;
    }

    /**
     * The native switch must succeed first. Then an existing whiteboard is selected, or a new one
     * is created with the cache path and added to the map, so leave and destroy also cover it.
     */
    @Override
    public Constants.QResult switchWhiteboard(String whiteboardId) {
        Constants.QResult ret = Constants.QResult.valueOf(switchWhiteboard(mNativeHandle, whiteboardId));
        if (ret != Constants.QResult.OK) {
            return ret;
        }

        mWhiteboard = mWhiteboardMap.get(whiteboardId);
        if (mWhiteboard == null) {
            mWhiteboard = new RtcWhiteboardImpl(mNativeHandle, whiteboardId);
            setupWhiteboard(mWhiteboard);
            mWhiteboardMap.put(whiteboardId, mWhiteboard);
        }

        return ret;
    }

    /**
     * Ordinal 0 maps to off, ordinal 2 to software, and every other ordinal to the default AEC
     * type.
     */
    public RtcEngineConfigImpl.RTCAudioAecType toRTCAudioAecType(Constants.AudioAecType audioAecType) {
        switch (audioAecType.ordinal()) {
            case 0:
                return RtcEngineConfigImpl.RTCAudioAecType.kAudioAecOff;
            case 2:
                return RtcEngineConfigImpl.RTCAudioAecType.kAudioAecSoftware;
            default:
                return RtcEngineConfigImpl.RTCAudioAecType.kAudioAecDefault;
        }
    }

    @Override
    public Constants.QResult unmuteAudio() {
        return Constants.QResult.valueOf(unmuteAudio(mNativeHandle));
    }

    @Override
    public Constants.QResult unmuteVideo() {
        int ret = unmuteVideo(mNativeHandle);
        Constants.QResult qresult = Constants.QResult.valueOf(ret);
        // The mute state is cleared on the stream manager even when the native unmute fails.
        mVideoStreamMgr.onLocalVideoStreamMuteState(0, false);
        return qresult;
    }

    @Override
    public Constants.QResult unsubscribeAudio(long uid) {
        return Constants.QResult.valueOf(unsubscribeAudio(mNativeHandle, uid));
    }

    /**
     * Clears the view's touch listener, unsubscribes natively and drops the shared proxy whatever
     * the result, so setRemoteScreenRender must be called again before the next subscribeScreen.
     */
    @Override
    public Constants.QResult unsubscribeScreen(long uid) {
        if (mRemoteScreenRender != null) {
            VideoSink videoSink = mRemoteScreenRender.getTarget();
            if (videoSink instanceof RtcView) {
                ((RtcView) videoSink).setRtcTouchListener(null);
            }
        }
        Constants.QResult result = Constants.QResult.valueOf(unsubscribeScreen(mNativeHandle, uid));
        mRemoteScreenRender = null;
        return result;
    }

    @Override
    public Constants.QResult unsubscribeVideo(long uid) {
        int result = unsubscribeVideo(mNativeHandle, uid);
        // The user's remote proxy is removed even when the native unsubscribe fails.
        mVideoStreamMgr.removeRemoteProxyRender(uid, 0);
        return Constants.QResult.valueOf(result);
    }

    @Override
    public Constants.QResult updateScreenConfig(RtcScreenConfig config) {
        // Stored first, so a later permission grant starts capture with this profile and fps even
        // if the native update fails.
        mRtcScreenConfig = config;
        return Constants.QResult.valueOf(updateScreenConfig(mNativeHandle, config.profileType.getValue(), config.fps));
    }

    @Override
    public void onWhiteboardStart(String whiteboardId) {
        PLogger.i(TAG, "RtcEngine.onWhiteboardStart " + whiteboardId);
        if (mCallback != null) {
            this.mCallback.onWhiteboardStart(whiteboardId);
        }
    }

    /**
     * The user is told the whiteboard stopped before it is closed locally; an id that is not in
     * the map is only reported.
     */
    @Override
    public void onWhiteboardStop(String whiteboardId) {
        PLogger.i(TAG, "RtcEngine.onWhiteboardStop " + whiteboardId);
        if (mCallback != null) {
            mCallback.onWhiteboardStop(whiteboardId);
        }
        RtcWhiteboardImpl whiteboard = mWhiteboardMap.get(whiteboardId);
        if (whiteboard != null) {
            whiteboard.close();
        }
    }

    /**
     * The stored config is what onScreenPermissionRequest uses once permission is granted.
     */
    @Override
    public Constants.QResult startScreen(RtcScreenConfig config) {
        mRtcScreenConfig = config;
        return startScreen();
    }

    /**
     * Expects the local proxy render for stream 0 to exist already, since the mirror flag is set
     * on it before the call is passed to the profile-based startVideo.
     */
    @Override
    public Constants.QResult startVideo(boolean front, RtcVideoConfig videoConfig) {
        ProxyVideoRender localProxyRender = mVideoStreamMgr.getLocalProxyRender(0);
        localProxyRender.setDeviceMirror(videoConfig.sourceMirror);

        return startVideo(videoConfig.profileType, front);
    }

    /**
     * Each native method that takes a handle expects the one from createRtcEngine; int results are
     * converted with QResult.valueOf by the public wrappers.
     */
    private native int callout(long handle, String dialogId, boolean withVideo);

    private native long createRtcEngine(Context context, RtcAndroidConfig androidConfig);

    private native void destroyRtcEngine(long handle);

    private native int dropCall(long handle, String dialogId);

    private native String getCameraDeviceId(long handle, boolean front);

    private native int getDevicePosition(long handle);

    /**
     * The callback argument is this engine, which makes it the target of every native event.
     */
    private native int initRtcEngine(long handle, RtcEngineConfigImpl engineConfig, RtcEngineCallbackImpl callback);

    private native int joinChannel(long handle, String channelId, long userId, RtcChannelConfigImpl channelConfig);

    private native int leaveChannel(long handle);

    private native int muteAudio(long handle);

    private native int muteVideo(long handle);

    private native String nativeGetSdkVersion();

    /**
     * Static and handle-free, so doInitialize can ask before creating any whiteboard object.
     */
    private static native boolean nativeWhiteboardSupported();

    private native void notifyNetworkChanged(long handle, int networkType);

    private native int queryDeviceRating(long handle);

    private native int sendAudioControlMessage(long handle, byte[] message);

    private native int sendFeedback(long handle, int type, String productName, String description, String contact, String extraInfo, boolean uploadLogs);

    private static native void setAndroidInfo(String release, String model, String manufacturer, String board);

    private native int setAudioEqualization(long handle, int mode);

    /**
     * Receives either this engine or null; user indicators are never passed to the native side
     * directly.
     */
    private native int setAudioIndication(long handle, RtcAudioIndication audioIndication, int intervalMs);

    private native int setAudioProfile(long handle, int sampleRate, int channel, int encodeBitrate, boolean dtx);

    private native int setAudioReverb(long handle, int mode);

    private native int setBoolOption(long handle, int option, boolean value);

    private native int setIntOption(long handle, int option, int value);

    private native int setMediaProcessor(long handle, int type, RtcAudioExProcessor processor);

    /**
     * Given the stats handler at creation and null at destroy.
     */
    private native int setMediaStatsObserver(long handle, RtcJsonStatsObserver observer);

    private native void setPanoCoursePageFactory(long handle, Object factory);

    private native int setParameters(long handle, String parameters);

    private native int setVideoFrameRate(long handle, int frameRate);

    private native int snapshotVideo(long handle, String filepath, long userId, int format, boolean mirror);

    private native int startAudio(long handle);

    private native int startAudioDump(long handle, String path, long maxSize);

    /**
     * The render passed in is stream 0's local proxy, not the user's view.
     */
    private native int startPreview(long handle, IVideoRender render, int profile, boolean front);

    private native int startScreen(long handle, int profile, int fps);

    private native int startVideo(long handle, IVideoRender render, int profile, boolean front);

    private native int stopAudio(long handle);

    private native int stopAudioDump(long handle);

    private native int stopPreview(long handle);

    private native int stopScreen(long handle);

    private native int stopVideo(long handle);

    private native int subscribeAudio(long handle, long userId);

    private native int subscribeScreen(long handle, long userId, IVideoRender render);

    private native int subscribeVideo(long handle, long userId, IVideoRender render, int profile);

    private native int switchCamera(long handle);

    private native int switchWhiteboard(long handle, String whiteboardId);

    private native int unmuteAudio(long handle);

    private native int unmuteVideo(long handle);

    private native int unsubscribeAudio(long handle, long userId);

    private native int unsubscribeScreen(long handle, long userId);

    private native int unsubscribeVideo(long handle, long userId);

    private native int updateAndroidConfig(long handle, RtcAndroidConfig androidConfig);

    /**
     * Static and handle-free; initialize and joinChannel call it with the current connectivity
     * value.
     */
    private static native void updateNetworkType(int networkType);

    private native int updateScreenConfig(long handle, int profile, int fps);
}
