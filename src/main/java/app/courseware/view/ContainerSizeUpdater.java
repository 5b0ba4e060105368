/*
 * Resizes a CwH5View's container to the H5 content's aspect ratio, fitting it inside
 * containerWidth and containerHeight and centring it. When the page has already finished loading,
 * it also posts a WebPageStepTask to the web view, so the web content follows the new size.
 */
package app.courseware.view;

import android.widget.FrameLayout;

import app.mirodex.callback.AppLog;

public final class ContainerSizeUpdater implements Runnable {
    public final CwH5View host;

    public ContainerSizeUpdater(CwH5View host) {
        this.host = host;
    }

    @Override
    public final void run() {
        CwH5View h = this.host;
        AppLog.debug("LOG_TAG_CW_H5", "updateCwContentSize, reset container size !!!");
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) h.getContainerView().getLayoutParams();
        int width = h.containerWidth;
        int height = h.containerHeight;
        int h5Width = h.h5Width;
        int h5Height = h.h5Height;
        // Fit the container to the H5 content's aspect ratio
        if ((h5Width * 100) / h5Height != (width * 100) / height) {
            // If the container is relatively wider, the height is kept and the width shrinks;
            // otherwise the width is kept and the height shrinks. For example, a 1920x1080
            // container with 4:3 content: 177 vs 133 percent differ, and the width becomes
            // 4*1080/3 = 1440.
            if ((width * 1.0f) / height > (h5Width * 1.0f) / h5Height) {
                width = (h5Width * height) / h5Height;
            } else {
                height = (h5Height * width) / h5Width;
            }
        }
        // The layout params are reapplied only when the size actually changes, which avoids a
        // needless relayout and a repeated web step post.
        if (!(width == flp.width && height == flp.height)) {
            flp.width = width;
            flp.height = height;
            // 17 is Gravity.CENTER, so a shrunk container sits in the middle of the available
            // area.
            flp.gravity = 17;
            h.getContainerView().setLayoutParams(flp);
            if (h.loadFinished) {
                h.webView.post(new WebPageStepTask(h));
            }
        }
    }
}
