/*
 * Places an AudioItemView at a command's board point. It subtracts the player view's offset inside
 * the item, so the player itself lands on the point, and adds the page offset chosen by the
 * caller.
 */
package app.board.media;

import app.net.cmd.DrawCommand;

public final class AudioPositionTask implements Runnable {
    public final AudioItemView view;
    public final int pageOffset;
    public final DrawCommand.BoardDetail data;

    public AudioPositionTask(AudioItemView audioItemView, DrawCommand.BoardDetail boardDetail, int pageOffset) {
        this.view = audioItemView;
        this.data = boardDetail;
        this.pageOffset = pageOffset;
    }

    @Override
    public final void run() {
        AudioItemView view = this.view;
        DrawCommand.BoardDetail data = this.data;
        int pageOffset = this.pageOffset;
        // If pos_x maps to 300 px and the player sits 12 px from the item's left, x becomes 288.
        view.setX((float) (view.toPixelX(data.pos_x) - view.getPlayerView().getLeft()));
        view.setY((float) ((view.toPixelY(data.pos_y) + pageOffset) - view.getPlayerView().getTop()));
    }
}
