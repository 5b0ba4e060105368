/*
 * Action set as the exit dialog's callback; when invoked it finishes the classroom through the
 * host.
 */
package app.classroom;

import app.room.message.callback.Action;

public class ExitCallback implements Action {
    public final ClassRoomView host;

    public ExitCallback(ClassRoomView host) {
        this.host = host;
    }

    @Override
    public void call() {
        host.finishClassroom();
    }
}
