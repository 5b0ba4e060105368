/*
 * Resets the share tag's drag bounds and moves the tag when the size changes. If a drag controller
 * exists, it is cast to WindowDragController and its screenWidth takes left. Its screenHeight
 * takes screenSize.x when that differs from left, else screenSize.y. updatePosition runs either
 * way.
 */
package app.filecache;

import app.core.main.listener.PageChangeListener;
import app.widget.drag.DragController;
import app.widget.drag.WindowDragController;
import app.ui.overlay.ShareScreenTagView;

public final class ViewportListener implements PageChangeListener {
    public final ShareTagWindow host;

    public ViewportListener(ShareTagWindow host) {
        this.host = host;
    }

    @Override
    public final void onSizeChanged(int screenWidth, int screenHeight, int left, int right) {
        ShareScreenTagView shareTag = this.host.shareTag;
        DragController controller = shareTag.dragController;
        if (controller != null) {
            WindowDragController wc = (WindowDragController)controller;
            wc.screenWidth = left;
            if (wc.screenSize.x != left) {
                wc.screenHeight = wc.screenSize.x;
            } else {
                wc.screenHeight = wc.screenSize.y;
            }
        }

        shareTag.updatePosition();
    }
}
