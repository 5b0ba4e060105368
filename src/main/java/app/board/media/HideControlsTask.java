/*
 * Start action of AnimateResizeTask that hides the pause view while the video resizes;
 * FinishResizeTask may show it again afterwards.
 */
package app.board.media;

import android.view.View;

public final class HideControlsTask implements Runnable {
    public final VideoItemView view;

    public HideControlsTask(VideoItemView videoItemView) {
        this.view = videoItemView;
    }

    @Override
    public final void run() {
        VideoItemView view = this.view;
        if (view.pauseView.getVisibility() == View.VISIBLE) {
            view.pauseView.setVisibility(View.GONE);
        }
    }
}
