// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.listener.OnPageChangeListener, which is not served.
package com.github.barteksc.pdfviewer.listener;

/**
 * Called when the page shown changes.
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
