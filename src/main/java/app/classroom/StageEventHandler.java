/*
 * Photo capture callback: the ready board item is queued as a pending board object, and the
 * recorder is released only after that.
 */
package app.classroom;

import app.filecache.PhotoCapture;
import app.net.cmd.DrawCommand;

public class StageEventHandler implements PhotoCapture.Callback {
    public final ClassRoomView host;

    public StageEventHandler(ClassRoomView host) {
        this.host = host;
    }

    @Override
    public void onPhotoReady(DrawCommand.BoardDetail item) {
        host.addPendingBoardObject(item);
        host.releaseRecorder();
    }
}
