package app.classroom;

import app.room.dialog.MessageDialog;

/**
 * 确认后勾选标签，或按 mode 执行对应操作
 */
public class DelayedTabCheck implements MessageDialog.OnConfirmListener {
    public final ClassRoomPage page;
    public final boolean checkTab;
    public final int mode;

    public DelayedTabCheck(ClassRoomPage page, boolean checkTab, int mode) {
        this.page = page;
        this.checkTab = checkTab;
        this.mode = mode;
    }

    @Override
    public void onConfirm() {
        // checkTab wins over mode; mode 5 turns the local camera on, mode 4 the local mic, any
        // other mode does nothing.
        if (checkTab) {
            page.tabButton.setChecked(true);
        } else if (mode == 5) {
            page.setCameraOn(page.getUid(), true);
        } else if (mode == 4) {
            page.setMicOn(page.getUid(), true);
        }
    }
}
