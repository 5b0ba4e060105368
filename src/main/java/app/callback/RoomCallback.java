package app.callback;

/**
 * Told by the room's invite and members dialogs when they close, so the room can bring back what
 * it hid while they were open.
 */
public interface RoomCallback {
    /**
     * Called after an invite or members dialog closes, not when it opens.
     */
    void onInviteDismissed();
}
