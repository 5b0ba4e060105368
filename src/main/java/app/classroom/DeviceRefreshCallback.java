/*
 * Answer listener for the page that asks roomManager to request a preempt answer, and does nothing
 * while roomManager is null.
 */
package app.classroom;

import app.ui.overlay.ResponderView;

public final class DeviceRefreshCallback implements ResponderView.AnswerListener {
    public final ClassRoomPage host;

    @Override
    public final void onAnswer() {
        if (host.roomManager != null) {
            host.roomManager.requestPreemptAnswer();
        }
    }

    public DeviceRefreshCallback(ClassRoomPage host) {
        this.host = host;
    }
}
