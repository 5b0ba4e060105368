// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.listener.OnPageErrorListener, which is not served.
package com.github.barteksc.pdfviewer.listener;

/**
 * Called when a page cannot be rendered.
 */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
