/*
 * Posted task that shows the load progress for the given index on a PDF page, skipped once the
 * page has lost its pdfContext or has been released.
 */
package app.courseware.view;

public final class ViewStateRunnable implements Runnable {
    public final PdfPageView owner;
    public final int index;

    public ViewStateRunnable(PdfPageView owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        PdfPageView view = this.owner;
        int i = this.index;
        if (view.pdfContext != null && !view.isReleased()) {
            view.showLoadProgress(i);
        }
    }
}
