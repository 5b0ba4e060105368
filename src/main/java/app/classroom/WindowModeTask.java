/*
 * Runnable that matches the system UI to the title bar: it shows the system bars when titleLayout
 * is visible and hides them otherwise. It reads that visibility when run.
 */
package app.classroom;

import android.view.View;

import app.util.CommonUtils;

public final class WindowModeTask implements Runnable {
    public final ClassRoomView host;

    @Override
    public final void run() {
        if (host.titleLayout.getVisibility() == View.VISIBLE) {
            CommonUtils.showSystemUI(host.activity.getWindow());
        } else
        {
            CommonUtils.hideSystemUI(host.activity.getWindow());
        }
    }

    public WindowModeTask(ClassRoomView host) {
        this.host = host;
    }
}
