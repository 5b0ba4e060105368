/*
 * Posted by BoardView.addItemView to reveal an item that was added invisible, once layout has run.
 */
package app.board.media;

import android.view.View;

public final class ShowViewTask implements Runnable {
    public final View view;

    public ShowViewTask(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setVisibility(View.VISIBLE);
    }
}
