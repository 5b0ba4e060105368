/*
 * Handles the result of preparing a page's PDF file. Action 0 marks a show as pending and
 * schedules it; any other value deletes the local file at pdfUrl. In both cases the download state
 * is updated afterwards, but only while the page still has a pdfContext and is not released.
 */
package app.courseware.view;

import java.io.File;

public final class PrepareFileRunnable implements Runnable {
    public final PdfPageView owner;
    public final int action;

    public PrepareFileRunnable(PdfPageView owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void run() {
        PdfPageView view = this.owner;
        int i = this.action;
        if (view.pdfContext != null && !view.isReleased()) {
            view.showPending = i == 0;
            if (i == 0) {
                view.schedulePdfShow();
            } else {
                File file = new File(view.pdfUrl);
                if (file.exists()) {
                    file.delete();
                }
            }
            view.updateDownloadState(i);
        }
    }
}
