/*
 * Handles the button in a hands-list row. When the dialog's isGroupState is set and the bound user
 * is not on stage, it asks the controller to put that uid on stage, then closes the dialog either
 * way.
 */
package app.room.dialog;

import android.view.View;

import app.room.control.RoomMirodexController;
import app.room.user.UserInfo;

public final class PutOnStageListener implements View.OnClickListener {
    public final HandsListAdapter adapter;
    public final UserInfo user;
    public final Integer uid;

    public PutOnStageListener(HandsListAdapter handsListAdapter, UserInfo userInfo, Integer num) {
        this.adapter = handsListAdapter;
        this.user = userInfo;
        this.uid = num;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.dialog.isGroupState && !user.isOnStage()) {
            RoomMirodexController.instance.changeUserStage(uid, true);
        }
        adapter.dialog.dismiss();
    }
}
