/*
 * Holds one static method with an empty body, so a call with any listener, user id or result has
 * no effect.
 */
package app.rtc.callback;

import com.welvavia.rtc.api.Constants;

public final class AudioSubscribeHelper {
    
    public static void notifySubscribeResult(CallEventListener listener, 
                                             long userId, 
                                             Constants.MediaSubscribeResult result) {
    }
}
