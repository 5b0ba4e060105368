/*
 * Passes a boolean from a CloseRoomTask to the view of that task's room through onRoomClosed, and
 * does nothing if the view has already detached.
 */
package app.account.presenter;

public final class CaptchaNotifier implements Runnable {
    public final CloseRoomTask owner;
    public final boolean flag;
    @Override
    public final void run() {
        CloseRoomTask closeRoomTask = this.owner;
        boolean z = this.flag;
        if (closeRoomTask.room.getView() != null) {
            closeRoomTask.room.getView().onRoomClosed(z);
        }
    }

    public CaptchaNotifier(CloseRoomTask closeRoomTask, boolean z) {
        this.owner = closeRoomTask;
        this.flag = z;
    }
}
