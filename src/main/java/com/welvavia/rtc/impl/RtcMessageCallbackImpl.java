/*
 * Declares the upcalls a message service receives: state changes, direct and topic messages,
 * subscription results, property changes and failed topic publishes, each carrying raw integer
 * codes.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.model.RtcPropertyAction;

public interface RtcMessageCallbackImpl {
    void onServiceStateChanged(int state, int errCode);

    void onUserMessage(long uid, byte[] message);

    void onTopicMessage(String topic, long uid, byte[] message, double timestamp);

    void onSubscribeResult(String topic, int err);

    void onPropertyChanged(RtcPropertyAction[] actions);

    void onPublishTopicMessageFailed(String topic, long seqId, int receivers, int error);
}
