/*
 * End action of AnimateResizeTask that makes the animated size real. It writes the target size
 * into the layout params of both the item and its player view, resets scale to 1 so the size is
 * not applied twice, and requests layout. It then reshows the pause view for a paused, not-ended
 * player that has a set position.
 */
package app.board.media;

import android.view.View;

public final class FinishResizeTask implements Runnable {
    public final int h;
    public final int w;
    public final VideoItemView view;

    public FinishResizeTask(VideoItemView videoItemView, int w, int h) {
        this.view = videoItemView;
        this.w = w;
        this.h = h;
    }

    @Override
    public final void run() {
        VideoItemView view = this.view;
        int w = this.w;
        int h = this.h;
        view.getLayoutParams().width = w;
        view.getLayoutParams().height = h;
        view.getPlayerView().getLayoutParams().width = w;
        view.getPlayerView().getLayoutParams().height = h;
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.requestLayout();
        // m() is the player's playback state, 4 meaning ended
        if (view.pauseView.getVisibility() != View.VISIBLE && view.getPlayer() != null && view.getData().pos != -1
                && view.getPlayer().getPlaybackState() != 4 && !view.getPlayer().getPlayWhenReady()) {
            view.pauseView.setVisibility(View.VISIBLE);
        }
    }
}
