/*
 * Replaces any existing whiteboard guide dialog with a new one. The new dialog is sized to
 * coursewaresView, gets a right margin of half the spare screen width beside stageLayout, is wired
 * to a PanelListener, and is shown.
 */
package app.classroom;

import androidx.fragment.app.DialogFragment;

import app.room.dialog.WhiteboardGuideDialog;
import app.util.CommonUtils;

public final class ShowBoardViewTask implements Runnable {
    public final ClassRoomPage host;

    @Override
    public final void run() {
        DialogFragment dialog = host.whiteboardGuideDialog;
        if (dialog != null) {
            dialog.dismiss();
            host.whiteboardGuideDialog = null;
        }

        host.whiteboardGuideDialog = new WhiteboardGuideDialog();
        // Example: a real screen 2400 px wide with a stageLayout measured at 2000 px gives a
        // margin of (2400-2000)/2 = 200.
        int margin = (CommonUtils.getRealScreenSize().x - host.stageLayout.getMeasuredWidth()) / 2;
        WhiteboardGuideDialog dialog1 = host.whiteboardGuideDialog;
        int width = host.coursewaresView.getWidth();
        int height = host.coursewaresView.getHeight();
        dialog1.contentWidth = width;
        dialog1.contentHeight = height;
        dialog1.contentRightMargin = margin;
        // The size fields are always set, but applyContentSize runs only when the dialog's
        // contentView already exists.
        if (dialog1.contentView != null) {
            dialog1.applyContentSize();
        }

        WhiteboardGuideDialog dialog2 = host.whiteboardGuideDialog;
        dialog2.guideListener = new PanelListener(host);
        dialog2.showDialog(host.activity.getSupportFragmentManager());
    }

    public ShowBoardViewTask(ClassRoomPage host) {
        this.host = host;
    }
}
