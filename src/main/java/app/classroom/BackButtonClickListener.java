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
     * On the root page asks for confirmation before leaving; on other pages exits at once.
     */
    @Override
    public void onClick(View v) {
        AppLog.debug(ClassRoomView.TAG, "onClick back_btn");
        if (host.getCurrentPage() == host.getRootPage()) {
            // The confirmation dialog is built once, carries the room id, and exits the room
            // through its callback.
            if (host.waitingDialog == null) {
                Bundle data = new Bundle();
                data.putString("id", host.getRoomInfo().id);

                BottomActionDialog dialog = new BottomActionDialog();
                dialog.f1(data);

                host.waitingDialog = dialog;
                dialog.callback = new ExitCallback(host);
            }
            // Shows only when t0 is false, so repeated taps do not stack it.
            if (!host.waitingDialog.t0()) {
                host.waitingDialog.show(host.activity.H());
            }
        } else {
            // 如果不是首页，需要直接退房间
            host.exitRoom();
        }
    }
}
