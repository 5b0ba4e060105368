// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView (a pdfium-backed PDF
// renderer), which is not served: it keeps the document, page and offset it is given and draws
// nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.shockwave.pdfium.util.SizeF;

/**
 * PDF view without a renderer: no document ever finishes loading, so it has no pages.
 */
public class PDFView extends RelativeLayout {
    private boolean recycled = true;
    private Uri uri;
    private int currentPage;
    private float currentXOffset;
    private float currentYOffset;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public void recycle() {
        recycled = true;
        uri = null;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public int getPageCount() {
        return 0;
    }

    public SizeF getPageSize(int pageIndex) {
        return new SizeF(0, 0);
    }

    public void jumpTo(int page) {
        currentPage = page;
        currentYOffset = 0;
    }

    public void moveRelativeTo(float dx, float dy) {
        currentXOffset += dx;
        currentYOffset += dy;
    }

    public void loadPages() {
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Collects the load options of one document; load() takes the document into the view.
     */
    public class Configurator {
        private final Uri documentUri;
        private int defaultPage;
        private int spacing;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnPageErrorListener onPageErrorListener;

        private Configurator(Uri documentUri) {
            this.documentUri = documentUri;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            this.onPageErrorListener = listener;
            return this;
        }

        public void load() {
            recycle();
            recycled = false;
            uri = documentUri;
            currentPage = defaultPage;
        }
    }
}
