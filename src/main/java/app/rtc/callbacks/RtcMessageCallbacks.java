/*
 * Static hooks for message-service events: sends, service state, subscriptions, received payloads
 * and property changes. Each body is empty, so no argument is read and no state changes.
 */
package app.rtc.callbacks;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcMessageService;
import com.welvavia.rtc.api.model.RtcPropertyAction;

public final class RtcMessageCallbacks {

    public static void onMessageSent(RtcMessageService.Callback callback, String group,
            long time, int cost, Constants.QResult result) {}

    public static void onServiceStateResult(RtcMessageService.Callback callback,
            Constants.MessageServiceState state, Constants.QResult result) {}

    public static void onSubscribeResult(RtcMessageService.Callback callback,
            String group, Constants.QResult result) {}

    /**
     * The data array and timestamp are neither decoded nor kept, so the caller retains the buffer.
     */
    public static void onMessageReceived(RtcMessageService.Callback callback, String group,
            long uid, byte[] data, double timestamp) {}

    public static void onBinaryReceived(RtcMessageService.Callback callback, long uid,
            byte[] data) {}

    public static void onPropertiesChanged(RtcMessageService.Callback callback,
            RtcPropertyAction[] actions) {}
}
