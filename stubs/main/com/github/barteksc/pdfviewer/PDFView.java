// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView (a pdfium-backed PDF
// renderer), which is not served: it takes the pages of the document it is given (their count and
// the first page's size), keeps the page and offset, and draws nothing.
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
 * PDF view without a renderer: a loaded document reports its pages to the load listener, as the
 * real view does once pdfium has opened it.
 */
public class PDFView extends RelativeLayout {
    private boolean recycled = true;
    private Uri uri;
    private int currentPage;
    private float currentXOffset;
    private float currentYOffset;
    private int pageCount;
    private SizeF pageSize = new SizeF(0, 0);

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public void recycle() {
        recycled = true;
        uri = null;
        pageCount = 0;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * The stub ignores pageIndex and gives every page one size, from the first matching MediaBox
     * or else 612 by 792; the library gives each page its own size.
     */
    public SizeF getPageSize(int pageIndex) {
        return pageSize;
    }

    public void jumpTo(int page) {
        currentPage = page;
        currentYOffset = 0;
    }

    public void moveRelativeTo(float dx, float dy) {
        currentXOffset += dx;
        currentYOffset += dy;
    }

    /**
     * Empty in the stub, so nothing is ever drawn; the library renders the visible pages here.
     */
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
            String text;
            try {
                text = new String(java.nio.file.Files.readAllBytes(new java.io.File(documentUri.getPath()).toPath()),
                        java.nio.charset.StandardCharsets.ISO_8859_1);
            } catch (java.io.IOException e) {
                if (onPageErrorListener != null) {
                    onPageErrorListener.onPageError(0, e);
                }
                return;
            }
            // Pages are counted by matching page objects in the raw file text, with no pdfium
            // parsing; spacing and the page change listener are stored but never used.
            java.util.regex.Matcher page = java.util.regex.Pattern.compile("/Type\\s*/Page\\b").matcher(text);
            while (page.find()) {
                pageCount++;
            }
            java.util.regex.Matcher box = java.util.regex.Pattern
                    .compile("/MediaBox\\s*\\[\\s*0\\s+0\\s+(\\d+)\\s+(\\d+)").matcher(text);
            pageSize = box.find() ? new SizeF(Float.parseFloat(box.group(1)), Float.parseFloat(box.group(2)))
                    : new SizeF(612, 792);
            if (onLoadCompleteListener != null) {
                final int pages = pageCount;
                post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadCompleteListener.loadComplete(pages);
                    }
                });
            }
        }
    }
}
