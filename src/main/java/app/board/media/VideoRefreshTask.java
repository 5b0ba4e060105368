package app.board.media;

import app.net.cmd.DrawCommand;

public final class VideoRefreshTask implements Runnable {
    public final ImageItemView view;

    public VideoRefreshTask(ImageItemView imageItemView) {
        this.view = imageItemView;
    }

    @Override
    public final void run() {
        ImageItemView view = this.view;
        DrawCommand.BoardDetail data = view.getData();
        int pageOffset = view.getVirtualHeight() * data.page;
        view.setX((float) (view.toPixelX(data.pos_x) - view.getVideoView().getLeft()));
        view.setY((float) ((view.toPixelY(data.pos_y) + pageOffset) - view.getVideoView().getTop()));
        view.getContentView().setVisibility(0);
        // 8 is GONE and 0 is VISIBLE: this view is hidden while the item is playing.
        view.setVisibility(data.play ? 8 : 0);
        view.loadThumbnail(data.icon);
    }
}
