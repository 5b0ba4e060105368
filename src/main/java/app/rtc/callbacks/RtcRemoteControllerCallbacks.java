/*
 * Three static hooks for remote-control results and state changes, each keyed by the remote user's
 * uid; every body is empty and has no effect.
 */
package app.rtc.callbacks;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcRemoteController;

public final class RtcRemoteControllerCallbacks {

    public static void onControlResult(RtcRemoteController.Callback callback, long remoteUid,
            Constants.QResult result) {}

    public static void onControlStateChanged(RtcRemoteController.Callback callback,
            long remoteUid, boolean enabled) {}

    public static void onControlRequestResult(RtcRemoteController.Callback callback,
            long remoteUid, Constants.QResult result) {}
}
