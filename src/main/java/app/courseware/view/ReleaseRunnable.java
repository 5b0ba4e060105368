/*
 * Posted task that shows the download layout on a PDF page, skipped once the page has lost its
 * pdfContext or has been released.
 */
package app.courseware.view;

public final class ReleaseRunnable implements Runnable {
    public final PdfPageView owner;

    public ReleaseRunnable(PdfPageView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PdfPageView view = this.owner;
        if (view.pdfContext != null && !view.isReleased()) {
            view.showDownloadLayout();
        }
    }
}
