/*
 * Click handler that ends the classroom through the current controller's view, doing nothing when
 * either the controller or its view is absent.
 */
package app.room.wait.helper;

import android.view.View;

import app.room.control.RoomController;
import app.room.control.RoomMirodexController;

import com.welvavia.crm.room.wait.WaitRoomView;

public final class WaitRoomClickListener implements View.OnClickListener {
    /**
     * The handler keeps no fields, so this single shared instance serves every button it is
     * attached to.
     */
    public static final WaitRoomClickListener INSTANCE = new WaitRoomClickListener();

    @Override
    public final void onClick(View view) {
        int i = WaitRoomView.DEFAULT_NOTICE_INDEX;
        RoomMirodexController controller = RoomMirodexController.instance;
        // The controller instance is read at click time, so a controller created after the
        // listener was attached is still used.
        if (controller != null) {
            RoomController roomController = controller.view;
            // The cast assumes the controller view is an app.classroom.RoomController; any other
            // type throws ClassCastException.
            if (roomController != null) {
                ((app.classroom.RoomController) roomController).finishClassroom();
            }
        }
    }
}
