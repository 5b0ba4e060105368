/*
 * Posted task that shows the PDF file size, using the captured time value, only while the page
 * still has a pdfContext and has not been released.
 */
package app.courseware.view;

public final class LoadRunnable implements Runnable {
    public final PdfPageView owner;
    public final long time;

    public LoadRunnable(PdfPageView owner, long time) {
        this.owner = owner;
        this.time = time;
    }

    @Override
    public final void run() {
        PdfPageView view = this.owner;
        long time = this.time;
        if (view.pdfContext != null && !view.isReleased()) {
            view.showFileSize(view.getContext(), time);
        }
    }
}
