/*
 * Places an ImageItemView at a command's board point, minus its video view's left and top offsets
 * inside the item, plus the page offset given by the caller. It must run after layout, or those
 * offsets read as 0.
 */
package app.board.media;

import app.net.cmd.DrawCommand;

public final class VideoPositionTask implements Runnable {
    public final ImageItemView view;
    public final int pageOffset;
    public final DrawCommand.BoardDetail data;

    public VideoPositionTask(ImageItemView imageItemView, DrawCommand.BoardDetail boardDetail, int pageOffset) {
        this.view = imageItemView;
        this.data = boardDetail;
        this.pageOffset = pageOffset;
    }

    @Override
    public final void run() {
        ImageItemView view = this.view;
        DrawCommand.BoardDetail data = this.data;
        int pageOffset = this.pageOffset;
        view.setX((float) (view.toPixelX(data.pos_x) - view.getVideoView().getLeft()));
        view.setY((float) ((view.toPixelY(data.pos_y) + pageOffset) - view.getVideoView().getTop()));
    }
}
