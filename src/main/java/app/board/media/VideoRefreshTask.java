/*
 * Final setup step for an ImageItemView after VideoSetupTask. It places the video view at the
 * command's point on its page and reveals the content. The item itself stays visible only when the
 * command is not playing, and the icon is loaded as the thumbnail.
 */
package app.board.media;

import android.view.View;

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
        view.getContentView().setVisibility(View.VISIBLE);
        view.setVisibility(data.play ? View.GONE : View.VISIBLE);
        view.loadThumbnail(data.icon);
    }
}
