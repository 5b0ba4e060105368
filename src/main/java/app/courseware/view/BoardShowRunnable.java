/*
 * Posted task that marks the whiteboard as attached and then calls replaceObject with the given
 * board detail, so the replacement runs on whichever thread the task is posted to.
 */
package app.courseware.view;

import app.net.cmd.DrawCommand;

public final class BoardShowRunnable implements Runnable {
    public final WhiteboardView owner;
    public final DrawCommand.BoardDetail data;

    public BoardShowRunnable(WhiteboardView owner, DrawCommand.BoardDetail data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        WhiteboardView v = this.owner;
        DrawCommand.BoardDetail d = this.data;
        v.attached = true;
        v.replaceObject(d);
    }
}
