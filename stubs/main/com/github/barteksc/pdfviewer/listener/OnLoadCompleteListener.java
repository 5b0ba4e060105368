// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener, which is not served.
package com.github.barteksc.pdfviewer.listener;

/**
 * Called when the whole document has loaded.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
