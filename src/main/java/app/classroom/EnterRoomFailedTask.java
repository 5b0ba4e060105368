/*
 * Runnable that shows a short toast with the enter-room failure code it was built with.
 */
package app.classroom;

import app.util.CommonUtils;

public final class EnterRoomFailedTask implements Runnable {
    public final int code;

    @Override
    public final void run() {
        CommonUtils.showShortToast("enter room failed: ret = " + code);
    }

    public EnterRoomFailedTask(int code) {
        this.code = code;
    }
}
