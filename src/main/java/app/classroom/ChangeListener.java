/*
 * Takes the board detail of a captured photo, queues it on the page as a pending board object,
 * then has the page release its recorder.
 */
package app.classroom;

import app.filecache.PhotoCapture;
import app.net.cmd.DrawCommand.BoardDetail;

public class ChangeListener implements PhotoCapture.Callback {
    public final ClassRoomPage page;

    public ChangeListener(ClassRoomPage page) {
        this.page = page;
    }

    @Override
    public void onPhotoReady(BoardDetail result) {
        page.addPendingBoardObject(result);
        page.releaseRecorder();
    }
}
