/*
 * Bridges the message service API to native code through one handle: each outgoing call passes
 * mNativeHandle to a native method and converts the returned integer with QResult.valueOf. The
 * same object also receives the native upcalls, turns their raw codes into enums and forwards them
 * to whatever Callback is currently set. setCallback must run before upcalls can reach a client.
 * setNativeHandle swaps the handle that every later call uses.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcMessageService;
import com.welvavia.rtc.api.model.RtcPropertyAction;

import video.pano.rtc.base.annotation.CalledByNative;

public class RtcMessageServiceImpl implements RtcMessageService, RtcMessageCallbackImpl {
    /**
     * Not final: setNativeHandle can replace it, and each native call reads the value current at
     * that moment.
     */
    private long mNativeHandle;
    private Callback mCallback;

    public RtcMessageServiceImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public Constants.QResult setCallback(Callback callback) {
        mCallback = callback;
        // The client callback is stored first, and then this object, not the client's, is
        // registered natively, so upcalls arrive here for enum conversion; a null callback
        // registers null instead.
        return Constants.QResult.valueOf(setCallback(mNativeHandle, callback != null ? this : null));
    }

    @Override
    public Constants.QResult subscribe(String topic) {
        return Constants.QResult.valueOf(subscribe(mNativeHandle, topic));
    }

    @Override
    public Constants.QResult unsubscribe(String topic) {
        return Constants.QResult.valueOf(unsubscribe(mNativeHandle, topic));
    }

    @Override
    public Constants.QResult publish(String topic, byte[] message, int toConnections) {
        return Constants.QResult.valueOf(publish(mNativeHandle, topic, message, toConnections));
    }

    @Override
    public Constants.QResult broadcastMessage(byte[] message, boolean reliable) {
        return Constants.QResult.valueOf(broadcastMessage(mNativeHandle, message, reliable));
    }

    @Override
    public Constants.QResult sendMessage(long uid, byte[] message) {
        return Constants.QResult.valueOf(sendMessage(mNativeHandle, uid, message));
    }

    @Override
    public Constants.QResult setProperty(String key, byte[] value) {
        return Constants.QResult.valueOf(setProperty(mNativeHandle, key, value));
    }

    private native int setCallback(long handle, RtcMessageCallbackImpl callback);

    private native int subscribe(long handle, String topic);

    private native int unsubscribe(long handle, String topic);

    private native int publish(long handle, String topic, byte[] message, int toConnections);

    private native int broadcastMessage(long handle, byte[] message, boolean reliable);

    private native int sendMessage(long handle, long uid, byte[] message);

    private native int setProperty(long handle, String key, byte[] value);

    @CalledByNative
    @Override
    public void onServiceStateChanged(int state, int errCode) {
        // Reading the field once into a local keeps the null check and the call on the same
        // reference if setCallback runs in between; the other upcalls repeat this pattern.
        Callback callback = mCallback;
        if (callback != null) {
            // state is used as an enum ordinal, so a value outside the range of
            // MessageServiceState throws ArrayIndexOutOfBoundsException, while errCode goes
            // through QResult.valueOf.
            callback.onServiceStateChanged(Constants.MessageServiceState.values()[state], Constants.QResult.valueOf(errCode));
        }
    }

    @CalledByNative
    @Override
    public void onUserMessage(long uid, byte[] message) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.onUserMessage(uid, message);
        }
    }

    @Override
    public void onTopicMessage(String topic, long uid, byte[] message, double timestamp) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.onTopicMessage(topic, uid, message, timestamp);
        }
    }

    @Override
    public void onSubscribeResult(String topic, int err) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.onSubscribeResult(topic, Constants.QResult.valueOf(err));
        }
    }

    @Override
    public void onPropertyChanged(RtcPropertyAction[] actions) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.onPropertyChanged(actions);
        }
    }

    @Override
    public void onPublishTopicMessageFailed(String topic, long seqId, int receivers, int error) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.onPublishTopicMessageFailed(topic, seqId, receivers, Constants.QResult.valueOf(error));
        }
    }

    /**
     * Only the stored handle changes; later calls use it, and no callback is registered again
     * here.
     */
    public void setNativeHandle(long handle) {
        mNativeHandle = handle;
    }
}
