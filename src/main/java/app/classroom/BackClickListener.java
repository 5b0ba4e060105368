/*
 * Handles the in-room back button. When the local user is not the host and the room manager
 * reports no group, the classroom is finished at once. Otherwise a bottom action dialog is opened
 * with the room id and group state, stored as the page's exitDialog, and its action finishes the
 * classroom through ExitCallback2.
 */
package app.classroom;

import android.os.Bundle;
import android.view.View;

import app.mirodex.callback.AppLog;
import app.room.dialog.BottomActionDialog;

/**
 * 返回按钮点击 - 房间内
 */
public class BackClickListener implements View.OnClickListener {
    public final ClassRoomPage page;

    public BackClickListener(ClassRoomPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug(ClassRoomPage.TAG, "onClick back_btn");
        boolean checkForVideo = page.getHostId() != page.getUid() && !page.roomManager.isInGroup();
        if (checkForVideo) {
            page.finishClassroom();
        } else {
            // Any earlier exit dialog is dismissed and cleared first, so at most one stays on
            // screen.
            if (page.exitDialog != null) {
                page.exitDialog.dismiss();
                page.exitDialog = null;
            }
            // 退出框
            Bundle args = new Bundle();
            args.putString("id", page.getRoomInfo().id);
            args.putBoolean("isGroupState", page.roomManager.isInGroup());
            BottomActionDialog dialog = new BottomActionDialog();
            dialog.setArguments(args);
            page.exitDialog = dialog;
            dialog.callback = new ExitCallback2(page);
            dialog.show(page.activity.getSupportFragmentManager());
        }
    }
}
