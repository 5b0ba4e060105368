/*
 * Delayed removal of a user from the big-head set. It first drops the user's pending entry from
 * runnableMap. Then, unless the controller's view reports recording, it removes the uid from
 * bigHeadUids and tells every observer.
 */
package app.room.tools.helper;

import app.room.control.RoomMirodexController;

import com.welvavia.crm.room.tools.RoomToolsView;

import java.util.Objects;

public final class RemoveUserRunnable implements Runnable {
    public final RoomToolsView roomTools;
    public final int userId;

    public RemoveUserRunnable(RoomToolsView roomTools, int userId) {
        this.roomTools = roomTools;
        this.userId = userId;
    }

    @Override
    public final void run() {
        RoomToolsView roomTools = this.roomTools;
        int userId = this.userId;
        Objects.requireNonNull(roomTools);
        RoomMirodexController controller = RoomMirodexController.instance;
        // With no controller instance nothing happens, and the runnableMap entry stays in place.
        if (controller != null) {
            // Done before the recording check, so the entry is cleared even when the removal
            // itself is then skipped.
            roomTools.runnableMap.remove(userId);
            Integer userObj = userId;

            // isRecording() 逻辑：view != null && view.isRecording()
            // true 分支：跳过整个 if
            boolean recording;
            if (controller.view != null) {
                recording = controller.view.isRecording();
            } else {
                recording = false;
            }
            if (recording) {
                return;
            }
            // Observers hear about the change only when remove reports the uid was actually
            // present, so a repeated run notifies nobody.
            if (!controller.bigHeadUids.isEmpty()
                    && controller.bigHeadUids.remove(userObj)) {
                for (RoomMirodexController.UserObserver observer :
                        controller.observers) {
                    observer.onBigHeadChanged(userObj, false);
                }
            }
        }
    }
}
