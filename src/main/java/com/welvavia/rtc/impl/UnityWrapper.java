/*
 * Java companion to a native engine handle. The static init loads the native library once per
 * process, sets up logging and the cache directory, and passes device details and a device UUID to
 * native code. The constructor, called from native code, builds the audio device manager and
 * external audio player for the handle, reads the stored audio mode, and registers a connectivity
 * receiver that forwards network type changes to native code. init must succeed before
 * construction, because the constructor relies on the static context and GlobalRef. Channel calls
 * start and stop audio devices, and destroy unregisters the receiver and zeroes the handle.
 */
package com.welvavia.rtc.impl;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;

import java.io.File;

import video.pano.rtc.base.annotation.CalledByNative;
import video.pano.rtc.base.util.DeviceUuid;
import video.pano.rtc.base.util.NetworkChangeObserver;
import video.pano.rtc.base.util.NetworkChangeReceiver;
import video.pano.rtc.base.util.NetworkUtils;
import video.pano.rtc.base.util.SystemPermissionUtils;
import video.pano.rtc.impl.GlobalRef;
import video.pano.rtc.impl.PLogger;

public class UnityWrapper {
    private static final String TAG = "UnityWrapper";
    /**
     * Set only after every init step succeeds. After a failed library load it stays false, so a
     * later init call runs all the steps again.
     */
    private static boolean mHasInit;
    private long mNativeHandle;
    /**
     * Application context stored by init and shared by every instance. The constructor and destroy
     * use it without a null check.
     */
    private static Context mContext;
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private RtcAudioDeviceMgrImpl mAudioDeviceMgr;
    private ExternalAudioPlayerImpl mExAudioPlayer;
    private boolean mExAudioPlayerEnableStatus = false;
    /**
     * Defaults to 3 and is replaced by the stored "AudioMode" value. afterJoinChannel uses it as
     * the audio usage unless the external audio player is enabled.
     */
    private int mAudioMode = 3;

    @CalledByNative
    public UnityWrapper(long handle) {
        mNativeHandle = handle;
        mAudioDeviceMgr = new RtcAudioDeviceMgrImpl(mNativeHandle);
        mExAudioPlayer = new ExternalAudioPlayerImpl(mNativeHandle);
        loadEngineSettings();
        setupNetworkChangeReceiver(mContext);
        updateNetworkType();
    }

    /**
     * Returns -1 for a null context, 0 on success or when already initialised, and -2 when the
     * native library cannot be loaded. The context and GlobalRef are set before the load attempt,
     * so they remain set even when the call returns -2.
     */
    public static int init(Context context) {
        if (context == null) {
            return -1;
        }

        if (mHasInit) {
            return 0;
        }

        mContext = context.getApplicationContext();
        GlobalRef.init(mContext);
        com.welvavia.coco.impl.GlobalRef.init(mContext);

        // Exception and UnsatisfiedLinkError are caught; either one makes init return -2.
        try {
            System.loadLibrary("panortc");
        } catch (Exception | UnsatisfiedLinkError e) {
            return -2;
        }

        PLogger.initLogger(mContext);

        SystemPermissionUtils.checkSelfPermission(mContext);
        setupDefaultCachePath(mContext);
        setAndroidInfo(Build.VERSION.RELEASE, Build.MODEL, Build.MANUFACTURER, Build.BOARD);
        initNative(mContext, DeviceUuid.getDeviceID(GlobalRef.applicationContext));
        mHasInit = true;

        return 0;
    }

    private void loadEngineSettings() {
        SharedPreferences settings = GlobalRef.applicationContext.getSharedPreferences("panortc-settings", Context.MODE_PRIVATE);
        mAudioMode = settings.getInt("AudioMode", 3);
    }

    /**
     * Uses the external cache directory unless it is missing or write permission is denied, in
     * which case it falls back to the internal cache directory. It then makes sure a "mango"
     * subdirectory exists; if mkdir fails, this is only logged.
     */
    private static void setupDefaultCachePath(Context context) {
        File cacheRoot = context.getExternalCacheDir();
        if (cacheRoot == null || PackageManager.PERMISSION_DENIED == context.getPackageManager().checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                context.getPackageName())) {
            cacheRoot = context.getCacheDir();
        }
        String cachePath = (cacheRoot.getAbsolutePath()) + "/mango/";
        File dstDir = new File(cachePath);
        if (!dstDir.exists() && !dstDir.mkdir()) {
            PLogger.nw(TAG, "RtcEngine.setupDefaultCachePath mkdir failed");
        }
    }

    /**
     * The observer passes the NetworkType's integer value together with mNativeHandle as it is
     * when the callback runs.
     */
    private void setupNetworkChangeReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.setPriority(100);
        mNetworkChangeReceiver = new NetworkChangeReceiver(mContext);
        mNetworkChangeReceiver.setNetworkChangeObserver(new NetworkChangeObserver() {
            @Override
            public void onNetworkChanged(NetworkUtils.NetworkType r) {
                notifyNetworkChanged(mNativeHandle, r.getValue());
            }
        });
        context.registerReceiver(mNetworkChangeReceiver, intentFilter);
    }

    private void updateNetworkType() {
        updateNetworkType(NetworkUtils.getConnectivityStatus(GlobalRef.applicationContext).getValue());
    }

    @CalledByNative
    public void afterJoinChannel() {
        if (mAudioDeviceMgr != null) {
            // Voice-call stream type is always used. The usage is -1 when the external audio
            // player reports enabled, and otherwise mAudioMode; for example, with the player
            // disabled and the stored mode 3, the call is start(STREAM_VOICE_CALL, 3).
            int defaultStreamType = AudioManager.STREAM_VOICE_CALL;
            mExAudioPlayerEnableStatus = mExAudioPlayer.getEnableStatus();
            int defaultUsage = mExAudioPlayerEnableStatus ? -1 : mAudioMode;
            mAudioDeviceMgr.start(defaultStreamType, defaultUsage);
        }
    }

    @CalledByNative
    public void beforeJoinChannel() {
        updateNetworkType();
    }

    /**
     * The receiver is unregistered, the audio device manager is released and dropped, and the
     * handle is set to 0. After this, network callbacks would carry handle 0.
     */
    @CalledByNative
    public void destroy() {
        if (mNetworkChangeReceiver != null) {
            mContext.unregisterReceiver(mNetworkChangeReceiver);
        }
        mAudioDeviceMgr.releaseDeviceManager();
        mAudioDeviceMgr = null;
        mExAudioPlayer = null;
        mNativeHandle = 0;
    }

    /**
     * Uses the external "data" files directory, or the private app "data" directory when it is
     * missing or write permission is denied. The dump file name is fixed.
     */
    @CalledByNative
    public String getAudioDumpFilePath() {
        File cacheRoot = mContext.getExternalFilesDir("data");
        if (cacheRoot == null
                || PackageManager.PERMISSION_DENIED == mContext.getPackageManager().checkPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    mContext.getPackageName())) {
            cacheRoot = mContext.getDir("data", Context.MODE_PRIVATE);
        }
        return cacheRoot.getAbsolutePath() + "/pano_audio.dump";
    }

    /**
     * mAudioDeviceMgr is used without a null check, so this and setLoudspeakerStatus require that
     * destroy has not run.
     */
    @CalledByNative
    public boolean isLoudspeakerOn() {
        return mAudioDeviceMgr.isLoudspeakerOn();
    }

    @CalledByNative
    public void leaveChannel() {
        if (mAudioDeviceMgr != null) {
            mAudioDeviceMgr.stop();
        }
    }

    @CalledByNative
    public void setLoudspeakerStatus(boolean enabled) {
        mAudioDeviceMgr.setLoudspeakerStatus(enabled);
    }

    /**
     * Implemented in the loaded native library, so init must load it before any of these natives
     * are called.
     */
    private static native void initNative(Context context, String uuid);
    private static native void setAndroidInfo(String release, String model, String manufacturer,
                                              String board);
    private static native void updateNetworkType(int type);
    private native void notifyNetworkChanged(long handle, int type);
}
