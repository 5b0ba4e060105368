package app.classroom;

import app.room.dialog.WhiteboardGuideDialog;
import app.util.CommonUtils;

public final class ShowBoardViewTask implements Runnable {
    public final ClassRoomPage host;

    /**
     * Dismisses any earlier dialog first so only one guide dialog is shown.
     */
    @Override
    public final void run() {
        a.l.a.c_2 dialog = host.studentListFragment;
        if (dialog != null) {
            dialog.n1(false, false);
            host.studentListFragment = null;
        }

        host.studentListFragment = new WhiteboardGuideDialog();
        // Half the space left beside the stage, e.g. screen 2400, stage 2000 gives 200.
        int margin = (CommonUtils.getRealScreenSize().x - host.stageContainer.getMeasuredWidth()) / 2;
        WhiteboardGuideDialog dialog1 = host.studentListFragment;
        int width = host.whiteboardStage.getWidth();
        int height = host.whiteboardStage.getHeight();
        dialog1.contentWidth = width;
        dialog1.contentHeight = height;
        dialog1.contentRightMargin = margin;
        // Layout is applied now only if the view already exists.
        if (dialog1.contentView != null) {
            dialog1.applyContentLayout();
        }

        WhiteboardGuideDialog dialog2 = host.studentListFragment;
        dialog2.guideListener = new PanelListener(host);
        dialog2.showDialog(host.activity.H());
    }

    public ShowBoardViewTask(ClassRoomPage host) {
        this.host = host;
    }
}
