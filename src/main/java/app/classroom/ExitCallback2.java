/*
 * Dialog action that finishes the classroom page when it is invoked, used as the exit dialog's
 * callback.
 */
package app.classroom;

import app.room.message.callback.Action;

public class ExitCallback2 implements Action {
    public final ClassRoomPage page;

    public ExitCallback2(ClassRoomPage page) {
        this.page = page;
    }

    @Override
    public void call() {
        page.finishClassroom();
    }
}
