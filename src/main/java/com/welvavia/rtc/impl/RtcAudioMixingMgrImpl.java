/*
 * Bridges the audio-mixing API to a native engine. Each request method passes the stored native
 * handle and its arguments to a matching private native method, then turns the returned int into a
 * Constants.QResult through valueOf. The duration and timestamp queries are the exception and
 * return the native long unchanged. Start and update first copy the public RtcAudioMixingConfig
 * fields into an RtcAudioMixingConfigImpl for the native side. State-change events arrive through
 * onAudioMixingStateChanged and go to the callback last stored by setCallback, and are dropped
 * while none is stored.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcAudioMixingConfig;
import com.welvavia.rtc.api.RtcAudioMixingMgr;

public class RtcAudioMixingMgrImpl implements RtcAudioMixingMgr, RtcAudioMixingMgrCallback
{
    /**
     * Keeps the handle for the object's lifetime. Every native call passes it back as the first
     * argument, so it must stay valid for as long as this object is used.
     */
    public RtcAudioMixingMgrImpl(long rawHandle)
    {
        mNativeHandle = rawHandle;
    }

    //
    // RtcAudioMixingMgr
    //
    @Override
    public Constants.QResult createAudioMixingTask(long taskId, String filePath) {
        return Constants.QResult.valueOf(createAudioMixingTask(mNativeHandle, taskId, filePath));
    }

    @Override
    public Constants.QResult destroyAudioMixingTask(long taskId) {
        return Constants.QResult.valueOf(destroyAudioMixingTask(mNativeHandle, taskId));
    }

    /**
     * Returns the native long as is, with no QResult conversion, so this path carries no error
     * code for the caller.
     */
    @Override
    public long getAudioMixingDuration(long taskId) {
        return getAudioMixingDuration(mNativeHandle, taskId);
    }

    @Override
    public long getCurrentAudioMixingTimestamp(long taskId) {
        return getCurrentAudioMixingTimestamp(mNativeHandle, taskId);
    }

    /**
     * Forwards a state change to the stored callback, or drops it while none is set.
     */
    @Override
    public void onAudioMixingStateChanged(long taskId, Constants.AudioMixingState state) {
        if (mCallback != null) {
            mCallback.onAudioMixingStateChanged(taskId, state);
        }
    }

    @Override
    public Constants.QResult pauseAudioMixing(long taskId) {
        return Constants.QResult.valueOf(pauseAudioMixing(mNativeHandle, taskId));
    }

    @Override
    public Constants.QResult resumeAudioMixing(long taskId) {
        return Constants.QResult.valueOf(resumeAudioMixing(mNativeHandle, taskId));
    }

    @Override
    public Constants.QResult seekAudioMixing(long taskId, long position) {
        return Constants.QResult.valueOf(seekAudioMixing(mNativeHandle, taskId, position));
    }

    /**
     * Only stores the callback and always returns OK, with no native call. Passing null stops any
     * further state-change forwarding.
     */
    @Override
    public Constants.QResult setCallback(RtcAudioMixingMgr.Callback callback) {
        mCallback = callback;

        return Constants.QResult.OK;
    }

    /**
     * Each config field is read directly, so a null config throws NullPointerException before any
     * native call. A fresh RtcAudioMixingConfigImpl is built on every call, so later edits to
     * config are not seen by this call's native request.
     */
    @Override
    public Constants.QResult startAudioMixingTask(long taskId, RtcAudioMixingConfig config) {
        RtcAudioMixingConfigImpl jConfig = new RtcAudioMixingConfigImpl();
        jConfig.setEnablePublish(config.enablePublish);
        jConfig.setPublishVolume(config.publishVolume);
        jConfig.setEnableLoopback(config.enableLoopback);
        jConfig.setLoopbackVolume(config.loopbackVolume);
        jConfig.setCycle(config.cycle);
        jConfig.setReplaceMicrophone(config.replaceMicrophone);

        return Constants.QResult.valueOf(startAudioMixingTask(mNativeHandle, taskId, jConfig));
    }

    @Override
    public Constants.QResult stopAudioMixingTask(long taskId) {
        return Constants.QResult.valueOf(stopAudioMixingTask(mNativeHandle, taskId));
    }

    /**
     * Performs the same field-by-field copy as startAudioMixingTask, so adding or removing a
     * config field has to be done in both methods.
     */
    @Override
    public Constants.QResult updateAudioMixingTask(long taskId, RtcAudioMixingConfig config) {
        RtcAudioMixingConfigImpl jConfig = new RtcAudioMixingConfigImpl();
        jConfig.setEnablePublish(config.enablePublish);
        jConfig.setPublishVolume(config.publishVolume);
        jConfig.setEnableLoopback(config.enableLoopback);
        jConfig.setLoopbackVolume(config.loopbackVolume);
        jConfig.setCycle(config.cycle);
        jConfig.setReplaceMicrophone(config.replaceMicrophone);

        return Constants.QResult.valueOf(updateAudioMixingTask(mNativeHandle, taskId,  jConfig));
    }


    //
    // Native interfaces
    //
    private native int createAudioMixingTask(long raw, long taskId, String filePath);
    private native int destroyAudioMixingTask(long raw, long taskId);
    private native long getAudioMixingDuration(long raw, long taskId);
    private native long getCurrentAudioMixingTimestamp(long raw, long taskId);
    private native int pauseAudioMixing(long raw, long taskId);
    private native int resumeAudioMixing(long raw, long taskId);
    private native int seekAudioMixing(long raw, long taskId, long pos);
    private native int startAudioMixingTask(long raw, long taskId, RtcAudioMixingConfigImpl jConfig);
    private native int stopAudioMixingTask(long raw, long taskId);
    private native int updateAudioMixingTask(long raw, long taskId, RtcAudioMixingConfigImpl jConfig);

    //
    // Members
    //
    private final long mNativeHandle;
    private RtcAudioMixingMgr.Callback mCallback;

}
