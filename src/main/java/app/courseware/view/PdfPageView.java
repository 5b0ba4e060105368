/*
 * Shows PDF courseware. The page registers with the courseware downloader under its id, and
 * download callbacks are reposted to the main handler. A loaded file is shown through showPdfTask
 * only when the view has a size, is visible and a show is pending. loadComplete records the page
 * count, derives a virtual page height from the view width and the first page's aspect ratio,
 * hands it to the board and restores the saved page and offset. Hiding the view or removing it
 * from the cache recycles the rendered document.
 */
package app.courseware.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.cache.CoursewareDownloader;
import app.cache.FileUtils;
import app.cache.TaskRunner;
import app.net.cmd.CwFileCommand;
import app.mirodex.callback.AppLog;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.welvavia.crm.R;
import com.shockwave.pdfium.util.SizeF;

import java.util.Locale;

public class PdfPageView extends BasePageView implements CoursewareDownloader.DownloadListener, OnPageErrorListener, OnLoadCompleteListener, OnPageChangeListener {
    public FrameLayout pdfContainer;
    public PDFView pdfView;
    /**
     * Copied from the metadata in initView; onResult drops callbacks for any other id.
     */
    public int cwId;
    public String pdfUrl;
    public Context pdfContext;
    /**
     * 0-based page, kept even before the PDF loads so loadComplete can restore it.
     */
    public int currPage;
    public int pageCount;
    public int viewWidth;
    public float zoom;
    public int currOffsetY;
    /**
     * Height of one page scaled to the view width, set in loadComplete.
     */
    public int virtualHeight;
    /**
     * True from loadComplete until the next recycle; moveToPage only moves the PDFView while it is
     * set.
     */
    public boolean pdfLoaded;
    /**
     * showPdfTask loads only while this is true.
     */
    public boolean showPending;
    public final String logTag2 = this.getClass().getSimpleName();
    public final Runnable showPdfTask = new Runnable() {
        @Override
        public void run() {
            AppLog.debug(logTag2, "showPdfIfNeed()");
            boolean sizeOk = getHeight() > 0 && getWidth() > 0;
            boolean visOk = getVisibility() == VISIBLE;
            // When any check fails nothing loads, and the next size or visibility change schedules
            // another attempt. recyclePdf first clears pdfLoaded and frees any previous render;
            // the load then opens at currPage with no gap between pages.
            if (sizeOk && visOk && showPending) {
                AppLog.debug(logTag2, "loadPdfAndShow()");
                recyclePdf();
                Uri u = FileUtils.getFileUri(pdfUrl);
                PDFView.Configurator configurator = pdfView.fromUri(u);
                configurator.defaultPage(currPage);
                configurator.onPageChange(PdfPageView.this);
                configurator.onLoad(PdfPageView.this);
                configurator.spacing(0);
                configurator.onPageError(PdfPageView.this);
                configurator.load();
            }
        }
    };
    /*
     * Constructor
     */
    public PdfPageView(Context context, CwFileCommand cmd) {
        // Type 3 is not 2, so the base makes no centering container and content goes straight into
        // this frame.
        super(context, cmd, 3);
    }
    /*
     * page meta update
     */
    @Override
    public void setPageMeta(CwFileCommand pageMeta) {
        // Registers and starts a download for the new metadata, but the cwId used to filter
        // onResult still holds the value set in initView.
        AppLog.debug(logTag2, "updatePageMeta, pdf zip url: " + pageMeta.cw_package_url);
        this.fileCommand = pageMeta;
        registerToCache();
        CoursewareDownloader.instance.download(pageMeta);
    }

    public final void schedulePdfShow() {
        // Removing before posting leaves at most one pending show, so several size and visibility
        // changes in a row trigger one load.
        removeCallbacks(showPdfTask);
        post(showPdfTask);
    }

    public void moveToPage(int page, int offset) {
        AppLog.debug(logTag2, String.format(Locale.getDefault(), "moveToPos, page=%s, offset=%s", page, offset));
        // The position is saved first, so a later loadComplete restores it even while the PDF is
        // not yet loaded; the indicator gets the 1-based page.
        currOffsetY = offset;
        currPage = page;
        updatePageInfo(page + 1, getPageCounts());
        if (pdfView != null && pdfLoaded) {
            pdfView.post(new MoveToPageRunnable(this, offset, page));
        }
    }

    public final void recyclePdf() {
        pdfLoaded = false;
        // The isRecycled check avoids a second recycle; pdfLoaded is cleared either way.
        if (!pdfView.isRecycled()) {
            pdfView.recycle();
        }
    }
    /*
     * Download listener implementation. The callbacks come on the download thread and go through
     * the main handler in order, since a View.post from another thread can be lost while this
     * page is being attached.
     */
    @Override
    public void onPrepare() {
        TaskRunner.mainHandler.post(new ReleaseRunnable(this));
    }

    @Override
    public void onStart(long length) {
        TaskRunner.mainHandler.post(new LoadRunnable(this, length));
    }

    @Override
    public void onResult(int cwId, int error) {
        AppLog.info(logTag2, String.format(Locale.getDefault(), "pdf onDownload called, cw_id: %d, result: %d, mCwId: %d", cwId, error, this.cwId));
        // Results for any other courseware id are dropped before anything is posted.
        if (cwId != this.cwId) {
            return;
        }
        TaskRunner.mainHandler.post(new PrepareFileRunnable(this, error));
    }

    @Override
    public void onProgress(int percent) {
        TaskRunner.mainHandler.post(new ViewStateRunnable(this, percent));
    }
    /*
     * override getters
     */
    @Override
    public int getCurrPage() {
        return currPage;
    }

    @Override
    public int getCurrStdOffsetY() {
        return currOffsetY;
    }

    @Override
    public int getPageCounts() {
        return pageCount;
    }

    @Override
    public void registerToCache() {
        CoursewareDownloader.instance.listeners.put(fileCommand.cw_id, this);
    }

    @Override
    public void onPageChanged(int i, int n2) {
    }

    @Override
    public void onPageError(int page, Throwable t) {
        AppLog.error(logTag2, "onPageError, page=" + page + ", error: " + t);
    }

    @Override
    public void loadComplete(int nbPages) {
        // pageCount is read from the PDFView, not the nbPages argument. Example: view width 1080
        // and a first page of 595 by 842 give a virtual height of 1528 after truncation.
        pdfLoaded = true;
        pageCount = pdfView.getPageCount();
        SizeF sz = pdfView.getPageSize(0);
        virtualHeight = (int) ((viewWidth * sz.getHeight()) / sz.getWidth());
        if (boardView != null) {
            boardView.setVirtualHeight(virtualHeight);
        }
        // Runs with pdfLoaded now true, so the saved page and offset reach the PDFView.
        moveToPage(currPage, currOffsetY);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // load pdf and show
        if (w != 0 && h != 0) {
            AppLog.debug(logTag2, String.format(Locale.getDefault(), "onSizeChanged, oldw=%s, oldh=%s, w=%s, h=%s", oldw, oldh, w, h));
            viewWidth = w;
            schedulePdfShow();
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        boolean showing = getVisibility() == VISIBLE;
        // Tests this view's own visibility, not changedView's; becoming visible schedules a show,
        // and any other state frees the render so the next show reloads the file.
        if (showing) {
            schedulePdfShow();
        } else {
            recyclePdf();
        }
    }

    @Override
    public void removeFromCache() {
        // Uses the cwId saved in initView rather than the current metadata, then cancels a pending
        // show and frees the PDF.
        CoursewareDownloader.instance.listeners.remove(Integer.valueOf(cwId));
        removeCallbacks(showPdfTask);
        recyclePdf();
    }

    @Override
    public void initView() {
        pdfContext = getContext();
        // The local file path is the courseware directory plus the metadata's display name.
        pdfUrl = FileUtils.getCoursewareDir() + getPageMeta().getDisplayName();
        cwId = fileCommand.cw_id;
        registerToCache();
        zoom = 1f;
        // init pdf view
        pdfContainer = (FrameLayout) LayoutInflater.from(pdfContext).inflate(R.layout.view_cw_pdf, null);
        pdfView = pdfContainer.findViewById(R.id.pdf_view);
        // Index 0 puts the PDF beneath the whiteboard and media board that the base constructor
        // added.
        addToContainer(pdfContainer, 0);
    }
}
