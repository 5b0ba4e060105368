/*
 * Connects the public video stream API to a native engine addressed by mNativeHandle, and keeps
 * Java-side state: a StreamInfo record for each local stream and a proxy render for each local
 * stream and each remote user stream. Local calls go to native methods and, on success, update the
 * matching record. The first started stream registers a camera availability callback and an
 * activity lifecycle callback, and stopping the last one removes them. Those callbacks and channel
 * failover notices drive a restart path for streams flagged in restartFlag. Native events come
 * back through the RtcVideoStreamMgrCallback methods and are passed to the user's Callback with
 * int codes turned into enums.
 */
package com.welvavia.rtc.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.util.SparseArray;

import app.rtc.snapshot.SnapShotDispatcher;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.IVideoRender;
import com.welvavia.rtc.api.RtcSnapshotVideoOption;
import com.welvavia.rtc.api.RtcVideoStreamManager;
import com.welvavia.rtc.api.model.BuiltinTransformParams;
import com.welvavia.rtc.api.model.FaceBeautifyParams;
import com.welvavia.rtc.api.model.QuadTransformParams;
import com.welvavia.rtc.api.model.VideoBrightnessParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import video.pano.rtc.base.thread.ThreadUtils;
import video.pano.rtc.impl.GlobalRef;
import video.pano.rtc.impl.PLogger;

/**
 * Implements both the user-facing API and the native callback interface, because setCallback hands
 * this same instance to native code so engine events reach it.
 */
public class RtcVideoStreamMgrImpl implements
    RtcVideoStreamManager, RtcVideoStreamMgrCallback {

  private static final String TAG = "[pano]";

  /**
   * Record for one local stream, created by createVideoStream and stored under its stream id in
   * mStreamList. started and muted follow the last successful native start and mute. restartFlag
   * marks a stream stopped by the camera path that recovery must start again.
   */
  public static class StreamInfo {
    public int streamId = 0;
    public String deviceId = "";
    /**
     * Derived from deviceId by getCameraId. It is compared as a string with camera ids from the
     * system and parsed as an int to index mCameraStates.
     */
    public String cameraId = "";
    public boolean started = false;
    public boolean muted = false;
    public boolean restartFlag = false;
    /**
     * Set together with started in onLocalVideoStreamStarted, and reused by
     * recoverLocalVideoStream to restart with the same profile.
     */
    public Constants.VideoProfileType profile;
  }

  private Callback mCallback;
  /**
   * Holds the CameraManager.AvailabilityCallback as a plain Object. Non-null means
   * registerCameraCallback has also installed the lifecycle callback, which is what
   * isCameraCallbackRegistered reports.
   */
  private Object mCameraCallback;
  private Application.ActivityLifecycleCallbacks mAppLifecycleCallback;
  /**
   * Local proxies are keyed by stream id. Remote ones use the string key userId-streamId, so user
   * 42, stream 1 is stored as "42-1".
   */
  private final SparseArray<ProxyVideoRender> mLocalVideoRenders = new SparseArray<>();
  private final HashMap<String, ProxyVideoRender> mRemoteVideoRenders = new HashMap<>();
  private final SparseArray<StreamInfo> mStreamList = new SparseArray<>();
  private final RtcVideoFilterMgrImpl mRtcVideoFilterMgrImpl;
  private final long mNativeHandle;
  /**
   * Set on any activity pause and cleared on any resume. While it is true, recovery is skipped and
   * camera availability events stop started streams.
   */
  private boolean mIsAppInBackground = false;
  /**
   * Availability per numeric camera id 0 to 9, where true means available. isCameraAvailable
   * treats ids outside this range as available. Reset to all true on registration and in
   * clearForLeave.
   */
  private final boolean[] mCameraStates = {
      true, true, true, true, true,
      true, true, true, true, true,
  };
  /**
   * True from a Reconnecting failover until Success. While it is set, no stream is restarted.
   */
  private boolean mFailoverFlag = false;

  public RtcVideoStreamMgrImpl(
      long nativeHandle, RtcVideoFilterMgrImpl rtcVideoFilterMgrImpl) {
    mNativeHandle = nativeHandle;
    mRtcVideoFilterMgrImpl = rtcVideoFilterMgrImpl;
  }

  /**
   * Cuts the id at the first comma. Then, if a space appears after index 0, it drops the text
   * before that space, and trims the result. Example: "front 1,x" becomes "front 1", then " 1",
   * then "1". A comma or space at index 0 is left in place before the trim.
   */
  public static String getCameraId(String deviceId) {
    int firstComma = deviceId.indexOf(',');
    if (firstComma > 0) {
      deviceId = deviceId.substring(0, firstComma);
    }
    int index = deviceId.indexOf(' ');
    if (index > 0) {
      deviceId = deviceId.substring(index);
    }
    return deviceId.trim();
  }

  private boolean hasVideoStreamStarted() {
    int size = mStreamList.size();
    for (int i = 0; i < size; ++i) {
      StreamInfo si = mStreamList.valueAt(i);
      if (si.started) {
        return true;
      }
    }
    return false;
  }

  /**
   * A non-numeric id makes parseInt throw NumberFormatException. Numeric ids outside 0..9 count as
   * available.
   */
  private boolean isCameraAvailable(String cameraId) {
    int id = Integer.parseInt(cameraId);
    if (id >= 0 && id < mCameraStates.length) {
      return mCameraStates[id];
    } else {
      return true;
    }
  }

  private boolean isCameraCallbackRegistered() {
    return mCameraCallback != null;
  }

  /**
   * Restarts one stream through the native start, reusing its existing local proxy render and the
   * saved profile. On OK it clears restartFlag and, if the stream was muted, mutes it again with
   * the native call directly, which leaves the record untouched. On failure the flag stays set, so
   * a later resume or failover success tries again.
   */
  private void recoverLocalVideoStream(StreamInfo data) {
    PLogger.ni(TAG, "VideoStreamMgr.recoverLocalVideoStream, s=" + data.started
        + ", r=" + data.restartFlag
        + ", f=" + mFailoverFlag);
    // All three must hold: the stream is still logically started, it was stopped by the camera
    // path, and no failover is in progress.
    if (data.started && data.restartFlag && !mFailoverFlag) {
      PLogger.ni(TAG, "VideoStreamMgr.recoverLocalVideoStream, restart video, "
          + "streamId=" + data.streamId + ", mute=" + data.muted);
      ProxyVideoRender render = getLocalProxyRender(data.streamId);
      int ret = startVideo(mNativeHandle, data.streamId, render,
          data.profile.getValue());
      Constants.QResult result = Constants.QResult.valueOf(ret);
      if (result == Constants.QResult.OK) {
        PLogger.ni(TAG, "VideoStreamMgr.recoverLocalVideoStream, video restarted");
        data.restartFlag = false;
        if (data.muted) {
          muteVideo(mNativeHandle, data.streamId);
        }
      } else {
        PLogger.ni(TAG, "VideoStreamMgr.recoverLocalVideoState, "
            + "restart video failed, ret=" + result);
      }
    }
  }

  /**
   * Installs both system callbacks. Any earlier registration is removed first, so each one is
   * registered at most once.
   */
  private void registerCameraCallback() {
    // Cleared so that stale unavailable marks from an earlier session cannot block recovery.
    // Android also reports each known camera's status to a newly registered availability callback,
    // which rewrites these entries.
    Arrays.fill(mCameraStates, true);
    if (mCameraCallback != null) {
      unregisterCameraCallback();
    }

    Object service = GlobalRef.applicationContext.getSystemService(
        Context.CAMERA_SERVICE);
    CameraManager.AvailabilityCallback cb =
        new CameraManager.AvailabilityCallback() {

          // Marks the camera available, then looks up the first started stream on it. If the app
          // is in the background, the stream is stopped with the native call only. Its record
          // keeps started true, its proxy render stays, and the system callbacks stay registered,
          // so recovery can start it again later. In the foreground, a stream already flagged is
          // restarted at once.
          @Override
          public void onCameraAvailable(String cameraId) {
            super.onCameraAvailable(cameraId);
            PLogger.i(TAG, "----- camera off id=" + cameraId + " -----");

            final int id = Integer.parseInt(cameraId);
            if (id >= 0 && id < mCameraStates.length) {
              mCameraStates[id] = true;
            }

            StreamInfo data = getActiveStream(cameraId);
            if (data == null) {
              return;
            }

            PLogger.i(TAG, "----- video stream: " + data.streamId
                + ", started=" + data.started
                + ", restart=" + data.restartFlag
                + ", background=" + mIsAppInBackground
                + " -----");
            if (mIsAppInBackground) {
              PLogger.i(TAG, "----- stop video stream: "
                  + data.streamId + " -----");
              // The flag is set before stopping, so the started-and-flagged test in
              // recoverLocalVideoState will pick this stream up on the next resume.
              data.restartFlag = true;
              stopVideo(mNativeHandle, data.streamId);
            } else if (data.started && data.restartFlag) {
              recoverLocalVideoStream(data);
            }
          }

          // Marks the camera unavailable, so recoverLocalVideoState skips streams on it until
          // onCameraAvailable clears the mark.
          @Override
          public void onCameraUnavailable(String cameraId) {
            super.onCameraUnavailable(cameraId);
            PLogger.i(TAG, "----- camera on id=" + cameraId + " -----");

            final int id = Integer.parseInt(cameraId);
            if (id >= 0 && id < mCameraStates.length) {
              mCameraStates[id] = false;
            }
          }
    };
    mCameraCallback = cb;
    ((CameraManager)service).registerAvailabilityCallback(cb,
        /* handler */ null);

    // Only resume and pause are acted on. Resume leaves the background state and retries every
    // flagged stream; pause enters the background state.
    Application.ActivityLifecycleCallbacks lc =
        new Application.ActivityLifecycleCallbacks() {

          @Override
          public void onActivityCreated(Activity activity,
              Bundle savedInstanceState) {
          }

          @Override
          public void onActivityStarted(Activity activity) {
          }

          @Override
          public void onActivityResumed(Activity activity) {
            PLogger.i(TAG, "----- onActivityResumed ----- "
                + activity.toString());
            mIsAppInBackground = false;
            recoverLocalVideoState();
          }

          @Override
          public void onActivityPaused(Activity activity) {
            PLogger.i(TAG, "----- onActivityPaused ----- "
                + activity.toString());
            mIsAppInBackground = true;
          }

          @Override
          public void onActivityStopped(Activity activity) {
          }

          @Override
          public void onActivitySaveInstanceState(Activity activity,
              Bundle outState) {
          }

          @Override
          public void onActivityDestroyed(Activity activity) {
          }
        };
    mAppLifecycleCallback = lc;
    ((Application)GlobalRef.applicationContext.getApplicationContext())
        .registerActivityLifecycleCallbacks(lc);
  }

  /**
   * Gets or creates the proxy for the stream and points it at the user's render. A non-null render
   * also pushes its scaling type and mirror to native code, with user id 0 where the remote
   * variant passes the real user. A null render detaches the proxy but keeps it in the map.
   */
  private void targetLocalProxyRender(int streamId, IVideoRender render) {
    ProxyVideoRender proxy = getLocalProxyRender(streamId);
    proxy.setTarget(render);
    if (render != null) {
      proxy.setScalingType(render.getScalingType(),
          mNativeHandle, 0L, streamId);
      proxy.setMirror(render.getMirror(),
          mNativeHandle, 0L, streamId);
    }
  }

  private void targetRemoteProxyRender(
      long userId, int streamId, IVideoRender render) {
    ProxyVideoRender proxy = getRemoteProxyRender(userId, streamId);
    proxy.setTarget(render);
    if (render != null) {
      proxy.setScalingType(render.getScalingType(),
          mNativeHandle, userId, streamId);
      proxy.setMirror(render.getMirror(),
          mNativeHandle, userId, streamId);
    }
  }

  /**
   * Acts only while the camera callback is registered. The lifecycle callback is removed in the
   * same branch, and the background flag is reset so that a pause seen earlier cannot block
   * recovery after a later registration.
   */
  private void unregisterCameraCallback() {
    if (mCameraCallback != null) {
      Object service = GlobalRef.applicationContext
              .getSystemService(Context.CAMERA_SERVICE);
      ((CameraManager)service).unregisterAvailabilityCallback(
              (CameraManager.AvailabilityCallback)mCameraCallback);
      mCameraCallback = null;
      if (mAppLifecycleCallback != null) {
        ((Application)GlobalRef.applicationContext.getApplicationContext())
            .unregisterActivityLifecycleCallbacks(mAppLifecycleCallback);
        mAppLifecycleCallback = null;
        mIsAppInBackground = false;
      }
    }
  }

  /**
   * Returns true when the id is in the system camera list and false when it is not. If the camera
   * service is missing, or getCameraIdList throws, it returns true, so only a successful listing
   * can reject an id.
   */
  public static boolean verifyCameraId(String cameraId) {
    Object service = GlobalRef.applicationContext.getSystemService(
        Context.CAMERA_SERVICE);
    if (service != null) {
      try {
        String[] cameraIdList = ((CameraManager)service).getCameraIdList();
        for (String s : cameraIdList) {
          if (s.equals(cameraId)) {
            return true;
          }
        }
        return false;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return true;
  }

  public void addStream(int streamId, StreamInfo data) {
    mStreamList.put(streamId, data);
  }

  /**
   * Keeps the local proxy for stream 0 only when stream 0 has no record or is not started. All
   * other proxies, stream records, the failover flag and camera states are dropped. Dropped
   * proxies are not detached here, and the camera and lifecycle callbacks stay registered.
   */
  public void clearForLeave() {
    StreamInfo cd = getStream(0);
    ProxyVideoRender render = (cd == null || !cd.started)
        ? mLocalVideoRenders.get(0) // default stream id 0
        : null;
    mLocalVideoRenders.clear();
    if (render != null) {
      mLocalVideoRenders.put(0, render);
    }
    mRemoteVideoRenders.clear();
    mStreamList.clear();
    mFailoverFlag = false;
    Arrays.fill(mCameraStates, true);
  }

  /**
   * Each proxy gets its own SnapShotDispatcher, built on this manager.
   */
  public ProxyVideoRender createProxyRender() {
    ProxyVideoRender proxy = new ProxyVideoRender();
    SnapShotDispatcher dispatcher = new SnapShotDispatcher(this);
    proxy.setSnapShotCallback(dispatcher);
    return proxy;
  }

  /**
   * The native call returns a stream id, or a negative code on failure. Only a non-negative id
   * gets a record; a negative value goes back to the caller unchanged.
   */
  @Override
  public int createVideoStream(String deviceId) {
    final int streamId = createVideoStream(mNativeHandle, deviceId);
    if (streamId >= 0) {
      StreamInfo cd = new StreamInfo();
      cd.streamId = streamId;
      cd.deviceId = deviceId;
      cd.cameraId = getCameraId(deviceId);
      addStream(streamId, cd);
    }
    return streamId;
  }

  /**
   * The record is removed whatever the native result is. The stream's local proxy render stays in
   * mLocalVideoRenders.
   */
  @Override
  public Constants.QResult destroyVideoStream(int streamId) {
    getStream(streamId);
    Constants.QResult result = Constants.QResult.valueOf(
        destroyVideoStream(mNativeHandle, streamId));
    removeStream(streamId);
    return result;
  }

  /**
   * Returns the first started stream on the camera. SparseArray iterates in ascending key order,
   * so when several started streams share a camera, the lowest stream id wins.
   */
  public StreamInfo getActiveStream(String cameraId) {
    int size = mStreamList.size();
    for (int i = 0; i < size; ++i) {
      StreamInfo si = mStreamList.valueAt(i);
      if (si.started && si.cameraId.equals(cameraId)) {
        return si;
      }
    }
    return null;
  }

  @Override
  public String getCaptureDevice(int streamId) {
    return getCaptureDevice(mNativeHandle, streamId);
  }

  /**
   * Get-or-create, so it never returns null. A proxy created here stays in the map until removed
   * or cleared.
   */
  public ProxyVideoRender getLocalProxyRender(int streamId) {
    ProxyVideoRender provider = mLocalVideoRenders.get(streamId);
    if (provider == null) {
      provider = createProxyRender();
      mLocalVideoRenders.put(streamId, provider);
    }
    return provider;
  }

  public ProxyVideoRender getRemoteProxyRender(
      long userId, int streamId) {
    String key = userId + "-" + streamId;
    ProxyVideoRender provider = mRemoteVideoRenders.get(key);
    if (provider == null) {
      provider = createProxyRender();
      mRemoteVideoRenders.put(key, provider);
    }
    return provider;
  }

  public StreamInfo getStream(int streamId) {
    return mStreamList.get(streamId);
  }

  /**
   * The record's muted field changes only when the native mute returns OK.
   */
  @Override
  public Constants.QResult muteVideo(int streamId) {
    int ret = muteVideo(mNativeHandle, streamId);
    Constants.QResult result = Constants.QResult.valueOf(ret);
    if (result == Constants.QResult.OK) {
      onLocalVideoStreamMuteState(streamId, true);
    }
    return result;
  }

  /**
   * Reconnecting blocks restarts. Success clears the block and retries flagged streams at once.
   * Any other state leaves the flag as it is.
   */
  public void notifyChannelFailover(Constants.FailoverState state) {
    PLogger.i(TAG, "VideoStreamMgr.notifyChannelFailover, state=" + state);
    if (state == Constants.FailoverState.Reconnecting) {
      mFailoverFlag = true;
    } else if (state == Constants.FailoverState.Success) {
      mFailoverFlag = false;
      recoverLocalVideoState();
    }
  }

  /**
   * Native event hooks like this one pass the event to the user's Callback when one is set;
   * otherwise the event is dropped.
   */
  @Override
  public void onFirstVideoDataReceived(long userId, int streamId) {
    if (mCallback != null) {
      mCallback.onFirstVideoDataReceived(userId, streamId);
    }
  }

  @Override
  public void onFirstVideoFrameRendered(long userId, int streamId) {
    if (mCallback != null) {
      mCallback.onFirstVideoFrameRendered(userId, streamId);
    }
  }

  public void onLocalVideoStreamMuteState(int streamId, boolean muted) {
    StreamInfo cd = getStream(streamId);
    if (cd != null) {
      cd.muted = muted;
    }
  }

  /**
   * The system callbacks are registered on the first start, even when no record exists for this
   * stream id.
   */
  public void onLocalVideoStreamStarted(int streamId,
      Constants.VideoProfileType profile) {
    StreamInfo cd = getStream(streamId);
    if (cd != null) {
      cd.profile = profile;
      cd.started = true;
    }
    if (!isCameraCallbackRegistered()) {
      registerCameraCallback();
    }
  }

  /**
   * Resets the record. When no started stream remains, both system callbacks are removed.
   */
  public void onLocalVideoStreamStopped(int streamId) {
    StreamInfo cd = getStream(streamId);
    if (cd != null) {
      cd.started = false;
      cd.muted = false;
      cd.restartFlag = false;
    }
    if (!hasVideoStreamStarted()) {
      unregisterCameraCallback();
    }
  }

  @Override
  public void onUserVideoMute(long userId, int streamId) {
    if (mCallback != null) {
      mCallback.onUserVideoMute(userId, streamId);
    }
  }

  /**
   * The native profile int is converted by RtcEngineImpl before reaching the user.
   */
  @Override
  public void onUserVideoStart(long userId, int streamId, int profile) {
    if (mCallback != null) {
      mCallback.onUserVideoStart(userId, streamId,
          RtcEngineImpl.ToVideoProfileType(profile));
    }
  }

  @Override
  public void onUserVideoStop(long userId, int streamId) {
    if (mCallback != null) {
      mCallback.onUserVideoStop(userId, streamId);
    }
  }

  @Override
  public void onUserVideoSubscribe(long userId, int streamId, int state) {
    if (mCallback != null) {
      mCallback.onUserVideoSubscribe(userId, streamId,
          RtcEngineImpl.ToMediaSubscribeResult(state));
    }
  }

  @Override
  public void onUserVideoUnmute(long userId, int streamId) {
    if (mCallback != null) {
      mCallback.onUserVideoUnmute(userId, streamId);
    }
  }

  @Override
  public void onVideoCaptureStateChanged(int streamId, String deviceId, int state) {
    if (mCallback != null) {
      mCallback.onVideoCaptureStateChanged(streamId, deviceId,
          RtcEngineImpl.ToVideoCaptureState(state));
    }
  }

  @Override
  public void onVideoSnapshotCompleted(long userId, int streamId,
      boolean success, String path) {
    if (mCallback != null) {
      mCallback.onVideoSnapshotCompleted(userId, streamId, success, path);
    }
  }

  @Override
  public void onVideoStartResult(int streamId, int result) {
    if (mCallback != null) {
      mCallback.onVideoStartResult(streamId, Constants.QResult.valueOf(result));
    }
  }

  /**
   * Does nothing while in the background or during failover. Otherwise it restarts each started,
   * flagged stream whose camera is marked available. Example: stream 1 on camera "1" with
   * mCameraStates[1] false is only logged, and waits for onCameraAvailable to restart it.
   */
  public void recoverLocalVideoState() {
    PLogger.ni(TAG, "VideoStreamMgr.recoverLocalVideoState, b="
        + mIsAppInBackground + ", f=" + mFailoverFlag);
    if (mIsAppInBackground || mFailoverFlag) {
      return;
    }

    int size = mStreamList.size();
    for (int i = 0; i < size; ++i) {
      StreamInfo data = mStreamList.valueAt(i);
      if (data.started && data.restartFlag) {
        if (isCameraAvailable(data.cameraId)) {
          recoverLocalVideoStream(data);
        } else {
          PLogger.nw(TAG, "VideoStreamMgr.recoverLocalVideoState, "
              + "camera is still in use, id=" + data.cameraId);
        }
      }
    }
  }

  /**
   * Each proxy is detached from its target and snapshot callback before the map is cleared, so a
   * proxy still referenced elsewhere no longer forwards to them.
   */
  public void removeAllLocalProxyRenders() {
    int size = mLocalVideoRenders.size();
    for (int i = 0; i < size; ++i) {
      ProxyVideoRender proxy = mLocalVideoRenders.valueAt(i);
      proxy.setTarget(null);
      proxy.setSnapShotCallback(null);
    }
    mLocalVideoRenders.clear();
  }

  public void removeAllRemoteProxyRenders() {
    for (Map.Entry<String, ProxyVideoRender> entry
        : mRemoteVideoRenders.entrySet()) {
      ProxyVideoRender proxy = entry.getValue();
      proxy.setTarget(null);
      proxy.setSnapShotCallback(null);
    }
    mRemoteVideoRenders.clear();
  }

  public void removeLocalProxyRender(int streamId) {
    ProxyVideoRender provider = mLocalVideoRenders.get(streamId);
    if (provider != null) {
      provider.setTarget(null);
      provider.setSnapShotCallback(null);
      mLocalVideoRenders.remove(streamId);
    }
  }

  /**
   * Uses the same userId-streamId key as getRemoteProxyRender; a missing key is a no-op.
   */
  public void removeRemoteProxyRender(long userId, int streamId) {
    String key = userId + "-" + streamId;
    ProxyVideoRender provider = mRemoteVideoRenders.get(key);
    if (provider != null) {
      provider.setTarget(null);
      provider.setSnapShotCallback(null);
      mRemoteVideoRenders.remove(key);
    }
  }

  public void removeStream(int streamId) {
    mStreamList.remove(streamId);
  }

  /**
   * The user's callback is stored before the native registration and stays stored even if that
   * registration fails.
   */
  @Override
  public Constants.QResult setCallback(Callback callback) {
    mCallback = callback;
    int ret = setCallback(mNativeHandle, this);
    return Constants.QResult.valueOf(ret);
  }

  /**
   * A change means both the old and new device ids are non-empty and differ. Example, old "A", new
   * "B": filter params are transferred A to B before the switch. On OK they are transferred again
   * from the record's id A to B, the record becomes B, and the filter on A is closed. If the
   * switch fails, the filter on B is closed instead.
   */
  @Override
  public Constants.QResult setCaptureDevice(int streamId, String deviceId) {
    String old = getCaptureDevice(streamId);
    boolean isChange = !old.isEmpty() && !deviceId.isEmpty() && !deviceId.equals(old);
    if (isChange) {
      mRtcVideoFilterMgrImpl.transFilterParamIfDynamic(old, deviceId);
    }
    int ret = setCaptureDevice(mNativeHandle, streamId, deviceId);
    Constants.QResult result = Constants.QResult.valueOf(ret);
    StreamInfo si = getStream(streamId);
    if (si != null && result == Constants.QResult.OK) {
      mRtcVideoFilterMgrImpl.transFilterParamIfDynamic(si.deviceId, deviceId);
      si.deviceId = deviceId;
      si.cameraId = getCameraId(deviceId);
    }
    if (isChange) {
      mRtcVideoFilterMgrImpl.closeFilterIfDynamic(
          (result == Constants.QResult.OK) ? old : deviceId);
    }
    return result;
  }

  @Override
  public Constants.QResult setLocalVideoRender(int streamId,
      IVideoRender render) {
    PLogger.i(TAG, "VideoStreamMgr.setLocalVideoRender, "
        + "streamId=" + streamId + ", render=" + render);
    targetLocalProxyRender(streamId, render);
    return Constants.QResult.OK;
  }

  /**
   * Returns NotExist when the stream has no record, and NotImplemented for options not listed. It
   * returns InvalidArgs when the value is not the expected params type. Filters are applied by the
   * record's device id.
   */
  @Override
  public Constants.QResult setOption(int streamId, Constants.PanoOptionType option,
      Object value) {
    StreamInfo cd = getStream(streamId);
    if (cd == null) {
      return Constants.QResult.NotExist;
    }
    switch (option) {
    case FaceBeautify:
      if (value instanceof FaceBeautifyParams) {
        FaceBeautifyParams params = (FaceBeautifyParams)value;
        return mRtcVideoFilterMgrImpl.setFaceBeautify(params, cd.deviceId, true);
      }
      break;
    case PanoOptionBuiltinTransform:
      if (value instanceof BuiltinTransformParams) {
        BuiltinTransformParams params = (BuiltinTransformParams)value;
        return mRtcVideoFilterMgrImpl.setBuiltinTransform(params, cd.deviceId, true);
      }
      break;
    case VideoQuadTransform:
      if (value instanceof QuadTransformParams) {
        QuadTransformParams params = (QuadTransformParams)value;
        return mRtcVideoFilterMgrImpl.setQuadTransform(params, cd.deviceId, true);
      }
      break;
    case VideoBrightnessAdjuster:
      if (value instanceof VideoBrightnessParams) {
        VideoBrightnessParams params = (VideoBrightnessParams)value;
        return mRtcVideoFilterMgrImpl.setVideoBrightness(params, cd.deviceId, true);
      }
      break;
    default:
      return Constants.QResult.NotImplemented;
    }
    return Constants.QResult.InvalidArgs;
  }

  @Override
  public Constants.QResult setRemoteVideoRender(long userId, int streamId,
      IVideoRender render) {
    PLogger.i(TAG, "VideoStreamMgr.setRemoteVideoRender, "
        + "userId=" + userId + ", streamId=" + streamId + ", render=" + render);
    targetRemoteProxyRender(userId, streamId, render);
    return Constants.QResult.OK;
  }

  /**
   * option is dereferenced without a check, so a null option throws NullPointerException.
   */
  @Override
  public Constants.QResult snapshotVideo(long userId, int streamId,
      String filePath, RtcSnapshotVideoOption option) {
    int ret = snapshotVideo(mNativeHandle, userId, streamId, filePath,
        option.format.getValue(), option.mirror);
    return Constants.QResult.valueOf(ret);
  }

  /**
   * Off the UI thread it only logs a warning and carries on. The local proxy, created if needed,
   * is passed to native code as the render. The record and the system callbacks are updated only
   * when the result is OK.
   */
  @Override
  public Constants.QResult startVideo(int streamId, Constants.VideoProfileType profile) {
    ProxyVideoRender render = getLocalProxyRender(streamId);
    if (render != null && !ThreadUtils.runningOnUiThread()) {
      PLogger.w(TAG, "VideoStreamMgr.startVideo, not on main thread");
    }
    int ret = startVideo(mNativeHandle, streamId, render, profile.getValue());
    Constants.QResult result = Constants.QResult.valueOf(ret);
    if (result == Constants.QResult.OK) {
      onLocalVideoStreamStarted(streamId, profile);
    }
    return result;
  }

  /**
   * The proxy is removed and the record reset whatever the native result is.
   */
  @Override
  public Constants.QResult stopVideo(int streamId) {
    int ret = stopVideo(mNativeHandle, streamId);
    Constants.QResult result = Constants.QResult.valueOf(ret);
    removeLocalProxyRender(streamId);
    onLocalVideoStreamStopped(streamId);
    return result;
  }

  /**
   * The remote proxy is created before the native call and stays in the map, even if subscribing
   * fails, until unsubscribeVideo removes it.
   */
  @Override
  public Constants.QResult subscribeVideo(long userId, int streamId,
      Constants.VideoProfileType profile) {
    ProxyVideoRender render = getRemoteProxyRender(userId, streamId);
    if (render != null && !ThreadUtils.runningOnUiThread()) {
      PLogger.w(TAG, "VideoStreamMgr.subscribeVideo, not on main thread"
          + ", userId=" + userId + ", streamId=" + streamId);
    }
    int ret = subscribeVideo(mNativeHandle, userId, streamId,
        render, profile.getValue());
    return Constants.QResult.valueOf(ret);
  }

  /**
   * Gets or creates the proxy, sets its isSnapShot flag and returns OK. The capture itself is left
   * to the proxy.
   */
  public Constants.QResult takeLocalSnapshot(int streamId) {
    ProxyVideoRender render = getLocalProxyRender(streamId);
    if (render != null) {
      PLogger.i(TAG, "takeLocalSnapshot: " + streamId);
      render.isSnapShot = true;
      return Constants.QResult.OK;
    } else {
      PLogger.w(TAG, "takeLocalSnapshot: " + streamId + " failed"
          + ", not startPreview or startVideo");
      return Constants.QResult.NotFound;
    }
  }

  public Constants.QResult takeRemoteSnapshot(long userId, int streamId) {
    ProxyVideoRender render = getRemoteProxyRender(userId, streamId);
    if (render != null) {
      PLogger.i(TAG, "takeRemoteSnapshot: " + userId + "-" + streamId);
      render.isSnapShot = true;
      return Constants.QResult.OK;
    } else {
      PLogger.w(TAG, "takeRemoteSnapshot: " + userId + "-" + streamId + " failed");
      return Constants.QResult.NotFound;
    }
  }

  /**
   * The record's muted field is cleared whatever the native result is.
   */
  @Override
  public Constants.QResult unmuteVideo(int streamId) {
    int ret = unmuteVideo(mNativeHandle, streamId);
    Constants.QResult result = Constants.QResult.valueOf(ret);
    onLocalVideoStreamMuteState(streamId, false);
    return result;
  }

  /**
   * The remote proxy is detached and removed whatever the native result is.
   */
  @Override
  public Constants.QResult unsubscribeVideo(long userId, int streamId) {
    int ret = unsubscribeVideo(mNativeHandle, userId, streamId);
    Constants.QResult result = Constants.QResult.valueOf(ret);
    removeRemoteProxyRender(userId, streamId);
    return result;
  }

  /////////////////////////////////////////////////////////////////////////////
  // native side internal methods                                            //
  /////////////////////////////////////////////////////////////////////////////

  private native int createVideoStream(long handle, String deviceId);

  /**
   * Each native method takes mNativeHandle first and returns an int code, which the public
   * wrappers convert with QResult.valueOf.
   */
  private native int destroyVideoStream(long handle, int streamId);

  private native String getCaptureDevice(long handle, int streamId);

  private native int muteVideo(long handle, int streamId);

  private native int setCallback(long handle, RtcVideoStreamMgrCallback callback);

  private native int setCaptureDevice(long handle, int streamId,
      String deviceId);

  private native int snapshotVideo(long handle, long userId, int streamId,
      String filePath, int fmt, boolean mirror);

  /**
   * Receives the ProxyVideoRender as its IVideoRender, so frames for a local stream pass through
   * that proxy.
   */
  private native int startVideo(long handle, int streamId,
      IVideoRender render, int profile);

  private native int stopVideo(long handle, int streamId);

  private native int subscribeVideo(long handle, long userId, int streamId,
      IVideoRender render, int profile);

  private native int unmuteVideo(long handle, int streamId);

  private native int unsubscribeVideo(long handle, long userId,
      int streamId);

}
