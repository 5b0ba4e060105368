package app.classroom;

import app.callback.RoomCallback;

/**
 * Given to the invite and members dialogs; when one of them closes, the room brings back the bars
 * it hid while the dialog was open.
 */
public class InviteCallback implements RoomCallback {
    public final ClassRoomView owner;

    public InviteCallback(ClassRoomView owner) {
        this.owner = owner;
    }

    @Override
    public void onInviteDismissed() {
        // Only forwards. The dialog holding this keeps the room view reachable while it is open.
        owner.onInviteDismissed();
    }
}
