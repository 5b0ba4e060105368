/*
 * Runnable that captures a position and size at construction and passes them to the frame layout's
 * sizeChangeListener when run. The values are fixed when it is built, so later changes to the
 * frame are not reflected, and the listener must be set by the time it runs.
 */
package app.ui.widgets;

import com.welvavia.crm.views.AppFrameLayout;

public final class FrameLayoutUpdater implements Runnable {
    public final AppFrameLayout frame;
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    @Override
    public final void run() {
        AppFrameLayout frameLayout = this.frame;
        int x = this.x;
        int y = this.y;
        int width = this.width;
        int height = this.height;
        frameLayout.sizeChangeListener.onSizeChanged(x, y, width, height);
    }

    public FrameLayoutUpdater(AppFrameLayout appFrameLayout, int x, int y, int width, int height) {
        this.frame = appFrameLayout;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
