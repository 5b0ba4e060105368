package com.welvavia.rtc.api;

import com.welvavia.rtc.api.model.RtcPropertyAction;

/**
 * RTC Message service interface
 */
public interface RtcMessageService {
    /**
     * Results of subscribe, publish and the service state arrive here asynchronously. The QResult
     * returned by the matching call only reflects whether the request was accepted.
     */
    interface Callback {
        /**
         * Pub-sub service state indication
         *
         * @param errorCode
         */
        void onServiceStateChanged(Constants.MessageServiceState state, Constants.QResult errorCode);

        /**
         * Topic subscribe/unsubscribe result indication
         *
         * @param errorCode
         */
        void onSubscribeResult(String topic, Constants.QResult errorCode);

        /**
         * Topic message indication
         *
         * @param userId
         * @param topic
         * @param message content
         * @param timestamp seconds since epoch
         */
        void onTopicMessage(String topic, long userId, byte[] message, double timestamp);

        /**
         * Topic message sent failed
         *
         * @param topic
         * @param userId
         * @param msgId
         * @param errorCode
         */
        void onPublishTopicMessageFailed(final String topic, long userId, int msgId, Constants.QResult errorCode);

        /**
         * Message indication
         *
         * @param user
         * @param message
         */
        void onUserMessage(long user, byte[] message);

        /**
         * Rtc property changed indication
         *
         * @param changes
         */
        void onPropertyChanged(RtcPropertyAction[] changes);
    };

    /**
     * Set callback implementation or null to clear existing
     * callback instance.
     *
     * @param callback message callback
     * @return operation result
     */
    Constants.QResult setCallback(Callback callback);

    /**
     * Subscribe the specified topic
     *
     * @param topic
     * @return operation result
     */
    Constants.QResult subscribe(String topic);

    /**
     * Unsubscribe the specified topic
     *
     * @param topic
     * @return operation result
     */
    Constants.QResult unsubscribe(String topic);

    /**
     * Publish message to specified topic
     *
     * @param topic
     * @param message
     * @return operation result
     */
    Constants.QResult publish(final String topic, final byte[] message, int msgId);

    /**
     * Send P2P message to specified user
     *
     * @param user the user id who will receive message
     * @param message the message to send
     * @return operation result
     */
    Constants.QResult sendMessage(long user, final byte[] message);

    /**
     * Broadcast message to channel
     *
     * @param message the message to be sent to channel
     * @return operation result
     */
    Constants.QResult broadcastMessage(final byte[] message, boolean enclosed);

    /**
     * Sets the channel property record with specific key and value
     * Note: all channel property key will be cleared if the user leave
     * or socket disconnected
     *
     * @param key the property key
     * @param value the property value
     * @return operation result
     */
    Constants.QResult setProperty(String key, final byte[] value);
}
