/*
 * Scrolls a PDF page view to a page and a position within it, then syncs the overlay whiteboard's
 * control page and offset from the view's current page state. It does nothing until pdfLoaded is
 * set.
 */
package app.courseware.view;

import app.mirodex.callback.AppLog;

import java.util.Locale;

public final class MoveToPageRunnable implements Runnable {
    public final PdfPageView owner;
    public final int offset;
    public final int page;

    public MoveToPageRunnable(PdfPageView owner, int offset, int page) {
        this.owner = owner;
        this.offset = offset;
        this.page = page;
    }

    @Override
    public final void run() {
        PdfPageView view = this.owner;
        int position = this.offset;
        int page = this.page;
        if (view.pdfLoaded) {
            // The offset is scaled by virtualHeight over 10800 and divided by zoom; for example,
            // offset 5400 with virtualHeight 2000 and zoom 1 gives localPos 1000.
            int localPos = (int) ((((float) position) * view.virtualHeight) / view.zoom / 10800.0f);
            AppLog.warn(view.logTag2, String.format(Locale.getDefault(), "moveToPos, page=%s, localPos=%s", Integer.valueOf(page), Integer.valueOf(localPos)));
            view.pdfView.jumpTo(page);
            view.pdfView.moveRelativeTo(0.0f, (float) (-localPos));
            view.pdfView.loadPages();
            WhiteboardView whiteboardView = view.boardView;
            if (whiteboardView != null) {
                int currPage = view.currPage;
                int currOffset = view.currOffsetY;
                // A negative currPage leaves the whiteboard's control page, offset and drawing
                // untouched.
                if (currPage >= 0) {
                    whiteboardView.ctrlPageIdx = currPage;
                    whiteboardView.ctrlOffset = currOffset;
                    whiteboardView.postInvalidate();
                }
            }
        }
    }
}
