package app.classroom;

import android.os.Bundle;
import android.view.View;

import app.room.dialog.BottomActionDialog;
import app.mirodex.callback.AppLog;

public class BackButtonClickListener implements View.OnClickListener {

    public final ClassRoomView host;

    public BackButtonClickListener(ClassRoomView host) {
        this.host = host;
    }

    /**
     * The meeting page is the only page, so leaving always asks for confirmation first.
     */
    @Override
    public void onClick(View v) {
        AppLog.debug(ClassRoomView.TAG, "onClick back_btn");
        // The confirmation dialog is built once, carries the room id, and exits the room
        // through its callback.
        if (host.exitDialog == null) {
            Bundle data = new Bundle();
            data.putString("id", host.getRoomInfo().id);

            BottomActionDialog dialog = new BottomActionDialog();
            dialog.setArguments(data);

            host.exitDialog = dialog;
            dialog.callback = new ExitCallback(host);
        }
        // Shows only when it is not visible yet, so repeated taps do not stack it.
        if (!host.exitDialog.isVisible()) {
            host.exitDialog.show(host.activity.getSupportFragmentManager());
        }
    }
}
