/*
 * Groups static methods that take an annotation manager callback with session or user details;
 * every body is empty, so none reads its arguments or changes any state.
 */
package app.rtc.callbacks;

import com.welvavia.rtc.api.PanoAnnotationManager;

public final class AnnotationManagerCallbacks {

    /**
     * The sessionId and error are plain numbers that go unused, so any value, including zero, is
     * accepted.
     */
    public static void onSessionError(PanoAnnotationManager.Callback callback, long sessionId,
            int error) {}

    public static void onSessionStateChanged(PanoAnnotationManager.Callback callback,
            long sessionId, int state) {}

    public static void onSessionStarted(PanoAnnotationManager.Callback callback, long sessionId) {}

    public static void onSessionStopped(PanoAnnotationManager.Callback callback, long sessionId) {}

    public static void onUserEnter(PanoAnnotationManager.Callback callback, String userId) {}

    public static void onUserLeave(PanoAnnotationManager.Callback callback, String userId) {}
}
