/*
 * Builds a courseware page frame with a whiteboard and a media board stacked over the page
 * content, a download overlay that shows progress or failure, and a bottom page bar. For type 2
 * pages, the boards go into a centering container. Touch handling decides whether a gesture
 * scrolls the page. Scroll and fling events move scrollOffset, and syncScrollPosition clamps it to
 * the valid range and turns it into a page index and standard Y offset for switchPage. switchPage
 * encodes a DrawCommand as JSON, stores it as the shared state for the courseware id, and can
 * forward it to the room. Subclasses override the page getters and initView, which the constructor
 * calls once the boards exist; release marks the view released and tears it down.
 */
package app.courseware.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.board.media.BoardView;
import app.cache.CoursewareDownloader;
import app.cache.FlingScroller;
import app.net.cmd.CwFileCommand;
import app.net.cmd.DrawCommand;
import app.net.cmd.MessageCodec;
import app.room.control.RoomMirodexController;
import app.room.user.UserInfo;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;
import whiteboard.pen.codec.CoordinateConverter;

import com.google.gson.JsonObject;
import com.welvavia.crm.R;
import com.welvavia.crm.room.coursewares.CoursewaresView;
import com.welvavia.crm.views.AppFrameLayout;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the page bar's listener, so the bar's clicks reach switchPage, and is registered as the
 * FlingScroller's callback in the constructor.
 */
public abstract class BasePageView extends FrameLayout implements PageOpView.PageEventListener, FlingScroller.ScrollCallback {
    // content
    public WhiteboardView boardView;
    public AppFrameLayout pageContainer;
    public CwFileCommand fileCommand;
    public CoursewaresView cwsBoxView;
    // downloading ui
    public View downloadView;
    public ProgressBar progress;
    public TextView progressTxt;
    public View loadInfoView;
    public View loadFailedView;
    public View retryBtn;
    // overlay ui
    public PageOpView pageOpView;
    // scrolling
    public GestureDetector gestureDetector;
    /**
     * Set as the whiteboard's board listener in the constructor and added above it.
     */
    public BoardView boardMediaView;
    /**
     * Last state message; switchPage copies its status, or uses 0 when it is null.
     */
    public DrawCommand stateMsg;
    /**
     * Starts false and is set true by release; as an AtomicBoolean, its value read through
     * isReleased is seen by other threads.
     */
    public AtomicBoolean released = new AtomicBoolean(false);
    /**
     * True once onInterceptTouchEvent has taken over the current gesture for scrolling; reset on
     * each ACTION_DOWN.
     */
    public boolean scrolling;
    public FlingScroller scroller;
    public final String logTag = this.getClass().getSimpleName();

    public BasePageView(Context context, CwFileCommand cmd, int cwType) {
        super(context);
        setBackgroundColor(this.getResources().getColor(R.color.tablet_bg));
        RoomMirodexController controller = RoomMirodexController.instance;
        // Gestures and the page bar are enabled for the local user's own view; isGestureActive
        // also allows gestures while the stage is active.
        gestureEnabled = controller.isSelf();
        // mark it as new added view
        released.set(false);
        // create whiteboard
        fileCommand = cmd;
        boardMediaView = new BoardView(this.getContext());
        boardView = new WhiteboardView(context, cwType);
        boardView.setBoardType(cmd.cw_type);
        boardView.setBoardListener(boardMediaView);
        // Type 2 pages put their boards into pageContainer instead of this frame; addToContainer
        // picks the parent by whether pageContainer is set, so it must exist before the boards are
        // added.
        if (cwType == 2) {   // use container to keep center
            pageContainer = new AppFrameLayout(context, null);
            FrameLayout.LayoutParams containerParams = createFullLayoutParams();
            containerParams.gravity = Gravity.CENTER;
            addView(pageContainer, createFullLayoutParams());
        }
        // Add order sets drawing order, so the media board is drawn above the whiteboard.
        addToContainer(boardView, -1);
        addToContainer(boardMediaView, -1);
        // Runs after both boards exist, so a subclass can insert content beneath them at index 0;
        // subclass fields that have initializers are only assigned after this constructor returns.
        initView();
        // add page operations
        pageOpView = new PageOpView(getContext());
        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pageParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        pageParams.bottomMargin = CommonUtils.getDimensionPixelSize2(R.dimen.dp_16);
        pageOpView.setPageEvent(this);
        addView(pageOpView, pageParams);
        // init scroller
        scroller = new FlingScroller(this.getContext());
        scroller.callback = this;
        // page op view visibility
        updateOpVisibility(controller.getSelfUserState());
    }
    /**
     * show download progress
     */
    public void showLoadProgress(int progress) {
        // Does nothing until showDownloadLayout has inflated the overlay, since progress and
        // progressTxt are only looked up there.
        if (downloadView != null) {
            this.progress.setProgress(progress);
            progressTxt.setText(String.format(CommonUtils.getStringById(R.string.loaded_progress), progress));
        }
    }
    /*
     * show page info
     */
    public void updatePageInfo(int pageNo, int pageCount) {
        if (pageOpView != null) {
            // Posted to the page bar's queue rather than run inline; callers pass the page number
            // to display, e.g. PdfPageView passes page + 1.
            pageOpView.post(new PageIndicatorRunnable(pageOpView, pageNo, pageCount));
        }
    }
    /**
     * set new page meta data
     */
    public void setPageMeta(CwFileCommand pageMeta) {
        // Only swaps the metadata here; PdfPageView also re-registers and starts a download.
        this.fileCommand = pageMeta;
    }
    /**
     * stop a running fling when a new touch starts
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Removing the posted scrollTask halts the fling loop; the event still goes through normal
        // dispatch afterwards.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scroller.handler.removeCallbacks(scroller.scrollTask);
        }
        return super.dispatchTouchEvent(ev);
    }
    /*
     * helpers for sub classes
     */
    public final void addToContainer(View v,int pos) {
        // pos -1 appends on top; any other value inserts at that child index, with full-size
        // layout params either way.
        if (pageContainer != null) {
            if (pos == -1) {
                pageContainer.addView(v, createFullLayoutParams());
            } else {
                pageContainer.addView(v, pos, createFullLayoutParams());
            }
        } else {
            if (pos == -1) {
                addView(v, createFullLayoutParams());
            } else {
                addView(v, pos, createFullLayoutParams());
            }
        }
    }
    /**
     * Base defaults are 0; subclasses override them. With a page count of 0, the next button never
     * switches page and maxScrollY is negative, so syncScrollPosition clamps to 0.
     */
    public int getCurrPage() {
        return 0;
    }
    public WhiteboardView getBoardView() { return boardView; }
    public AppFrameLayout getContainerView() { return pageContainer; }
    /**
     * Reads fileCommand, which the constructor sets before anything else.
     */
    public int getCwId() { return fileCommand.cw_id; }
    public int getCwType() {
        return fileCommand.cw_type;
    }
    public CwFileCommand getPageMeta() {
        return fileCommand;
    }
    public PageOpView getPageOpView() { return pageOpView; }
    public int getCurrStdOffsetY() {
        return 0;
    }
    public int getPageCounts() {
        return 0;
    }
    /**
     * No-op here; PdfPageView adds itself to the downloader's listener map.
     */
    public void registerToCache() {
    }
    public DrawCommand getStateMsg() {
        return stateMsg;
    }

    public final FrameLayout.LayoutParams createFullLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Returns this cast to target when it is an instance of it, otherwise null, so callers can
     * test and cast in one call.
     */
    public <T> T asType(Class<T> target) {
        if (target.isInstance(this)) {
            return (T)this;
        }
        return null;
    }

    /**
     * released is set first, so isReleased reports true while teardown runs; the board and overlay
     * go next, then removeFromCache (PdfPageView also recycles its PDF there), and last every
     * child view is detached.
     */
    public void release() {
        // mark as released
        released.set(true);
        // release board view
        setCwsBoxView(null);
        if (boardView != null) {
            boardView.destroyBoard();
            // With boardView null, isBoardReady returns false, so touch and scroll syncing skip
            // board work afterwards.
            boardView = null;
        }
        if (downloadView != null) {
            downloadView.setVisibility(View.GONE);
            removeView(downloadView);
            downloadView = null;
        }
        // remove self from cache
        removeFromCache();
        // release child views
        if (pageContainer != null) {
            pageContainer.removeAllViews();
        }
        this.removeAllViews();
    }

    public final boolean isGestureActive() {
        // Gestures count only for MainBoardTagView and PdfPageView, and only for the local user's
        // page or while the stage is active; the detector is created on the first active check, so
        // onTouchEvent can use it once this returns true.
        boolean active = (gestureEnabled || RoomMirodexController.instance.stageActive)
                && (this instanceof MainBoardTagView || this instanceof PdfPageView);
        if (active && gestureDetector == null) {
            // init gesture detector
            GestureDetector.SimpleOnGestureListener gestureListener = new PageGestureListener();
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }
        return active;
    }
    /*
     * protect page scrolling for boundaries
     */
    public int scrollOffset;
    /**
     * Largest valid offset: total page height minus the board's visible height, computed when a
     * scroll gesture is taken over.
     */
    public int maxScrollY;
    /**
     * Set after the bottom clamp has run once, so repeated overscroll past the end returns early
     * instead of re-sending the same position.
     */
    public boolean atScrollEdge;
    public final void syncScrollPosition() {
        // Negative offsets go to 0; offsets past maxScrollY go to maxScrollY, or to 0 when the
        // content is shorter than the board and maxScrollY is negative.
        if (scrollOffset < 0) {
            scrollOffset = 0;
            atScrollEdge = false;
        } else if (scrollOffset > maxScrollY) {
            scrollOffset = Math.max(maxScrollY, 0);
            if (atScrollEdge) {
                return;
            }
            atScrollEdge = true;
        } else {
            atScrollEdge = false;
        }
        // call page scroll only when: 1) time gap for at least 50ms since the first scroll, 2) scroll value changed
        long now = System.currentTimeMillis();
        long lastScrollTime = this.lastScrollTime;
        boolean timeGapCheckPassed;
        // Zero marks the first sync of a gesture, since onScroll resets it; the time is recorded
        // only then. Example: first sync at t=1000 sends; calls at 1020 and 1040 are skipped; from
        // 1050 on every call passes.
        if (lastScrollTime == 0) {
            this.lastScrollTime = now;
            timeGapCheckPassed = true;
        } else {
            timeGapCheckPassed = now - lastScrollTime >= 50;
        }
        if (isBoardReady() && timeGapCheckPassed) {
            boolean scrollChanged = scrollOffset != getBoardView().getScrollY();
            if (scrollChanged) {
                // Example: page height 800 and offset 2000 give page 2 and a local Y of 400, which
                // is converted to standard coordinates for switchPage.
                int stdHeight = getBoardView().getPageHeight();
                int page = scrollOffset / stdHeight;
                int posY = CoordinateConverter.localToStdY(stdHeight, scrollOffset % stdHeight);
                // Step 0 and updateVScroll true, so the position is stored and also forwarded.
                switchPage(page, posY,0,true);
            }
        }
    }

    /**
     * Hook called from the base constructor after the boards are added; empty here.
     */
    public void initView() {
    }
    /**
     * Inflates the overlay once; later calls while it exists change nothing. It starts in the
     * loading state, with info and progress visible and the failure view hidden.
     */
    public void showDownloadLayout() {
        // guard null context
        if (getContext() == null) {
            return;
        }
        if (downloadView == null) {
            downloadShown = true;
            downloadView = LayoutInflater.from(getContext()).inflate(R.layout.layout_cw_download, null);
            addView(downloadView, createFullLayoutParams());
            // init progress
            progress = downloadView.findViewById(R.id.v_progress);
            loadInfoView = downloadView.findViewById(R.id.v_load_info);
            progressTxt = downloadView.findViewById(R.id.tv_progress); 
            loadFailedView = downloadView.findViewById(R.id.v_load_failed);
            retryBtn = downloadView.findViewById(R.id.btn_retry);
            loadInfoView.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            loadFailedView.setVisibility(View.GONE);
            // init icon and title
            ImageView icon = downloadView.findViewById(R.id.iv_icon);
            // The icon is picked by courseware type: 4, 2 and 3 get the PPT, PDF and Word icons;
            // other types keep the layout's default.
            if (fileCommand.cw_type == 4) {
                icon.setImageResource(R.drawable.ic_ppt);
            } else if (fileCommand.cw_type == 2) {
                icon.setImageResource(R.drawable.ic_pdf);
            } else if (fileCommand.cw_type == 3) {
                icon.setImageResource(R.drawable.ic_word);
            }
            ((TextView) downloadView.findViewById(R.id.tv_file_name)).setText(fileCommand.cw_name);
            // set retry event
            retryBtn.setOnClickListener(new RetryClickListener(this));
        }
    }
    /**
     * Set in the constructor; gates gestures and the page bar's visibility.
     */
    public boolean gestureEnabled;
    /**
     * True while the download overlay is up; cleared when the download succeeds.
     */
    public boolean downloadShown;
    /**
     * Time of the first sync in the current scroll gesture, 0 before it.
     */
    public long lastScrollTime;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches on the previous or next button are never intercepted, so the page bar still gets
        // its clicks. A later event takes the gesture when two or more pointers are down and no
        // object is being dragged, or whenever the stage is ready; once scrolling is true, every
        // further event of the gesture is claimed.
        if (isGestureActive()) {
            boolean insideOp = pageOpView != null && (
                    CommonUtils.isPointInViewRelative(pageOpView.previousButton, this, ev.getX(), ev.getY()) |
                            CommonUtils.isPointInViewRelative(pageOpView.nextButton, this, ev.getX(), ev.getY()));
            if (!insideOp) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    scrolling = false;
                } else if (!(boardView.objDraggable && boardView.draggedObjId != -1L) && ev.getPointerCount() >= 2
                        || RoomMirodexController.instance.isStageReady()) {
                    scrolling = true;
                    // With scrollActive false, the next onScroll only arms scrolling and restarts
                    // the time window, so that first delta is not applied.
                    scrollActive = false;
                    // scroll helper
                    scrollOffset = getBoardView().getScrollY();
                    int pageHeight = getBoardView().getPageHeight();
                    // Example: 5 pages of height 800 on a board 1200 high give maxScrollY 2800.
                    maxScrollY = getPageCounts() * pageHeight - getBoardView().getHeight();
                }
                if (scrolling) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AppLog.info(logTag, String.format(Locale.getDefault(), "onSizeChanged(%d,%d,%d,%d)", oldw, oldh, w, h));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // isGestureActive is checked first, so the detector exists before it is used; the board
        // also needs a page height before events reach it.
        if (isGestureActive() && isBoardReady() && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
    public final boolean isBoardReady() {
        // A positive page height also keeps syncScrollPosition from dividing by zero.
        return getBoardView() != null && getBoardView().getPageHeight() > 0;
    }

    public boolean isReleased() {
        return released.get();
    }

    public void updateOpVisibility(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // The bar shows for the local user's own page or for the host; a null user leaves
        // visibility unchanged.
        boolean opVisible = gestureEnabled || userInfo.isHost();
        pageOpView.setVisibility(opVisible ? View.VISIBLE : View.GONE);
    }

    public void updateDownloadState(int error) {
        // An error of 0 removes the overlay. Any other value switches it to the failed state with
        // progress reset to 0 and the failure view visible, and leaves downloadShown as it was.
        if (error == 0) {
            //normal
            if (downloadView != null) {
                downloadView.setVisibility(View.GONE);
                removeView(downloadView);
                downloadView = null;
            }
            downloadShown = false;
        } else {
            // show the failed state
            if (downloadView != null) {
                showLoadProgress(0);
                progress.setVisibility(View.GONE);
                loadInfoView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setCwsBoxView(CoursewaresView cwsBoxView) {
        this.cwsBoxView = cwsBoxView;
    }

    public void setStateMsg(DrawCommand stateMsg) {
        this.stateMsg = stateMsg;
    }

    public void removeFromCache() {
        // Removes this page's entry from the downloader's listener map, keyed by courseware id.
        CoursewareDownloader.instance.listeners.remove(Integer.valueOf(fileCommand.cw_id));
    }

    public void showFileSize(Context context, long size) {
        // guard null context
        if (context == null) {
            return;
        }
        // Only updates an overlay that already exists.
        if (downloadView != null) {
            downloadShown = true;
            TextView tvSize = downloadView.findViewById(R.id.tv_size);
            // Converts bytes to mebibytes (1048576 = 1024 * 1024); e.g. 5242880 bytes gives 5.0 in
            // the load_file_size format.
            String text = String.format(CommonUtils.getStringById(R.string.load_file_size), size / 1048576.0F);
            tvSize.setText(text);
            AppLog.info("CoursePageView", "fileSize: " + text);
        }
    }

    /**
     * Width is fixed at 19200 and height is the board's virtual standard height; the detail part
     * depends on the subclass. The JSON is stored with setKv and forwarded as a binary message of
     * kind 1 only when updateVScroll is true. If encoding throws, the stack trace is printed and
     * nothing is stored.
     */
    public void switchPage(int page, int offset, int slide, boolean updateVScroll) {
        // build draw command and encode its binary data
        DrawCommand message = new DrawCommand();
        message.cw_id = getCwId();
        message.cw_zorder = getPageMeta().cw_zorder;
        message.status = getStateMsg() == null ? 0 : getStateMsg().status;
        message.width = 19200;
        message.height = getBoardView().getVirtStdHeight();
        message.y = 0;
        message.x = 0;
        if (this instanceof MainBoardTagView) {
            message.cw_cmd_type = 2;
            DrawCommand.MainBoardDetail maib = new DrawCommand.MainBoardDetail();
            // Absolute standard Y, capped at the standard equivalent of the largest local scroll;
            // e.g. page 2, virtual height 10800 and offset 500 give 22100 before the cap.
            int pos = page * getBoardView().getVirtStdHeight() + offset;
            int stdHeight = getBoardView().getPageHeight();
            int maxScrollY = Math.max(getPageCounts() * stdHeight - getBoardView().getHeight(), 0);
            int maxPos = CoordinateConverter.localToStdY(getBoardView().getPageHeight(), maxScrollY);
            maib.pos = pos > maxPos ? maxPos : pos;
            message.detailMainBoard = maib;
        } else if (this instanceof CwH5View) {
            message.cw_cmd_type = 3;
            DrawCommand.PptDetail pmsg = new DrawCommand.PptDetail();
            // Slides are 1-based, so page 0 becomes slide 1; the slide argument carries the step.
            pmsg.slide = page + 1;
            pmsg.step = slide;
            pmsg.flag = 0;
            message.detailPPT = pmsg;
        } else if (this instanceof PdfPageView) {
            message.cw_cmd_type = 4;
            DrawCommand.PdfWordDetail pdfcmd = new DrawCommand.PdfWordDetail();
            // PDF pages keep the 0-based page and the offset as given.
            pdfcmd.page = page;
            pdfcmd.offset = offset;
            message.detailPdfWord = pdfcmd;
        }
        JsonObject j = new JsonObject();
        try {
            MessageCodec.encode(message, j);
            AppLog.info(logTag, "mirodexSwitchPage, json: " + j.toString());
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] data = j.toString().getBytes();
            // update shared data
            long cwId = message.cw_id;
            RoomMirodexController.instance.setKv(cwId, data);
            // broadcast switch page event
            if (updateVScroll) {
                RoomMirodexController.instance.forwardBinaryMessage(1, cwId, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False until the first onScroll of a gesture; while true, scroll deltas move scrollOffset and
     * a fling may start.
     */
    public boolean scrollActive;
    /*
     * scroll and fling gestures drive the board scrolling
     */
    public final class PageGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            // handling fling
            if (scrollActive) {
                scrollActive = false;
                FlingScroller scroller = BasePageView.this.scroller;
                int start = scrollOffset;
                scroller.handler.removeCallbacks(scroller.scrollTask);
                scroller.scroller.fling(0, start, 0, -(int) vY, -Integer.MAX_VALUE, Integer.MAX_VALUE,
                        -Integer.MAX_VALUE, Integer.MAX_VALUE);
                scroller.handler.post(scroller.scrollTask);
            }
            return super.onFling(e1,e2,vX,vY);
        }
        @Override
        public boolean onScroll(MotionEvent downEvt, MotionEvent evt, float velx, float vely) {
            // handling scroll
            if (evt != null) {
                if (scrollActive) {
                    // vely is the distance since the previous scroll event, positive when the
                    // finger moves up; the compound add truncates the sum to int.
                    scrollOffset += vely;
                    syncScrollPosition();
                } else {
                    // The first scroll event of a gesture only arms scrolling and restarts the 50
                    // ms window.
                    scrollActive = true;
                    lastScrollTime = 0;
                }
            }
            return super.onScroll(downEvt, evt, velx, vely);
        }
    }
}
