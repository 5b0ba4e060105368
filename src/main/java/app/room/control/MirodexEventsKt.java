/*
 * Declares static counterparts of the RoomMirodexController.Listener callbacks, one per event,
 * each taking the listener first and then the event's uid or flag.
 */
package app.room.control;

/**
 * Each method mirrors the Listener callback of the same name, but none of the bodies invokes the
 * listener, so a call here has no effect on it.
 */
public final class MirodexEventsKt {
    public static void onUserStateAdded(RoomMirodexController.Listener listener, int uid) {}

    public static void onBigAuthChanged(RoomMirodexController.Listener listener) {}

    public static void onLoopCastChanged(RoomMirodexController.Listener listener, boolean enabled) {}

    public static void onUserStateRemoved(RoomMirodexController.Listener listener, int uid) {}

    public static void onPenChanged(RoomMirodexController.Listener listener) {}

    public static void onRoomToolsRefresh(RoomMirodexController.Listener listener) {}

    public static void onMeetingModeChanged(RoomMirodexController.Listener listener) {}

    public static void onUserEventDispatched(RoomMirodexController.Listener listener, int uidEvent) {}

    public static void onUserLeft(RoomMirodexController.Listener listener, int uid) {}

    public static void onUserRemovedOffline(RoomMirodexController.Listener listener, int uid) {}
}
