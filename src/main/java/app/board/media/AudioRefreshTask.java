/*
 * Last step of audio setup, after AudioSetupTask has sized the view. It starts playback when the
 * command says play, places the player at its board point on the right page, and then reveals the
 * content that onContentViewCreated hid.
 */
package app.board.media;

import android.view.View;

import app.net.cmd.DrawCommand;

public final class AudioRefreshTask implements Runnable {
    public final AudioItemView view;

    public AudioRefreshTask(AudioItemView audioItemView) {
        this.view = audioItemView;
    }

    @Override
    public final void run() {
        AudioItemView view = this.view;
        DrawCommand.BoardDetail data = view.getData();
        if (data.play) {
            view.startPlayback();
        }
        view.setX((float) (view.toPixelX(data.pos_x) - view.getPlayerView().getLeft()));
        view.setY((float) ((view.toPixelY(data.pos_y) + (view.getVirtualHeight() * data.page)) - view.getPlayerView().getTop()));
        view.getContentView().setVisibility(View.VISIBLE);
    }
}
