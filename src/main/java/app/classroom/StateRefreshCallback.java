/*
 * Answer listener for the classroom view that asks roomManager to request a preempt answer, and
 * does nothing while roomManager is null.
 */
package app.classroom;

import app.ui.overlay.ResponderView;

public final class StateRefreshCallback implements ResponderView.AnswerListener {
    public final ClassRoomView host;

    @Override
    public final void onAnswer() {
        if (host.roomManager != null) {
            host.roomManager.requestPreemptAnswer();
        }
    }

    public StateRefreshCallback(ClassRoomView host) {
        this.host = host;
    }
}
