package webview.bridge.resize.tasks;

import video.pano.rtc.api.PanoWebView;

/**
 * Applies the aspect ratio (width / height) that a course page's script reports through
 * android.resize: the content keeps the view's width, takes the matching height, and the view is
 * fitted into its parent again. Posted to the main thread because the script calls in on a
 * WebView thread.
 */
public class ResizeRunnable implements Runnable {

    private final PanoWebView webView;
    private final float ratio;

    public ResizeRunnable(PanoWebView webView, float ratio) {
        this.webView = webView;
        this.ratio = ratio;
    }

    @Override
    public void run() {
        // A ratio of zero or less would give an infinite or negative height. A detached view has
        // no parent to be fitted into.
        if (ratio <= 0 || webView.getParent() == null) {
            return;
        }
        int width = webView.getWidth();
        // For example, width 1000 and ratio 1.6 give height 625.
        webView.setContentSize(width, Math.round(width / ratio));
        webView.adjustSize();
    }
}
