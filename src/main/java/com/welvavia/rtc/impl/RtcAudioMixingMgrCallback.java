package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;

/**
 * Mixing state changes passed from the engine to RtcAudioMixingMgrImpl, which forwards them to the
 * user's callback.
 */
public interface RtcAudioMixingMgrCallback {
    /**
     * Receives the state already converted to a Constants enum, unlike the raw int in
     * RtcEngineCallbackImpl.
     */
    void onAudioMixingStateChanged(long taskId, Constants.AudioMixingState state);
}
