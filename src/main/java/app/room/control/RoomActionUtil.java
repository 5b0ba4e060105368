/*
 * Static notifyListener hook; its body is empty, so calls leave the observer untouched.
 */
package app.room.control;

public final class RoomActionUtil {
    public static void notifyListener(RoomMirodexController.UserObserver observer) {
    }
}
