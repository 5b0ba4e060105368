/*
 * Hosts a course page as layered children of one FrameLayout: a whiteboard view, web pages keyed
 * by page id, PDF views and media players keyed by shape id, and a cursor label layer on top. Each
 * id-based command finds its child with a linear scan of the children and does nothing when none
 * matches. Most commands are wrapped in post, so they run on the UI thread in the order they were
 * issued. move, scaleAtPoint, snapShot, setLimitSize and the enable setters act at once on the
 * calling thread. The enable flags and the PDF aspect ratio are read only when a child is created
 * or the view changes size, so they must be set before the open call that should use them.
 */
package com.welvavia.rtc.api;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.rtc.callbacks.CoursePageCloser;

import java.io.File;

import video.pano.rtc.api.PanoExoPlayerView;
import video.pano.rtc.api.PanoMediaPlayerView;
import video.pano.rtc.api.PanoPdfView;
import video.pano.rtc.api.PanoPlayerView;
import video.pano.rtc.api.PanoWebView;
import video.pano.rtc.impl.PLogger;

public class PanoCoursePageView extends FrameLayout {
    private static final String TAG = "PanoCoursePageView";

    /**
     * Whiteboard view created in the constructor and added first; getAttachRtcWbView hands it out.
     */
    private final RtcWbView mRtcWbView;
    /**
     * Cursor label layer; addCursor, updateCursor and removeCursor forward to it inside posted
     * tasks.
     */
    private final PanoLabelView mLabelView;
    /**
     * Width and height terms of the PDF aspect ratio set by setLimitSize; while either is 0, PDFs
     * fill the whole view instead of being fitted.
     */
    private int mPdfWidthRatio = 0;
    private int mPdfHeightRatio = 0;
    private boolean mIsOpaque = true;
    /**
     * Read only in open when a new web view is created; web views that already exist keep the
     * setting they were created with.
     */
    private boolean mEnablePCUA = false;
    /**
     * Chooses the player class in openMedia; players that are already open are not swapped.
     */
    private boolean mEnableExo = false;
    /**
     * Last value passed to enableTouchEvent, applied to web and PDF views created afterwards.
     */
    private boolean mEnableTouch = true;

    public PanoCoursePageView(Context context) {
        this(context, null);
    }

    public PanoCoursePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRtcWbView = new RtcWbView(context, attrs);
        // Added first, so it stays at index 0 until web or PDF views are inserted before it.
        addView(mRtcWbView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLabelView = new PanoLabelView(context, attrs);
        // The index argument is MATCH_PARENT, whose value is -1, and addView treats -1 as append
        // at the end, so the label layer comes after the whiteboard and draws over it.
        addView(mLabelView, ViewGroup.LayoutParams.MATCH_PARENT, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the first PanoPdfView child in child order whose shape id equals shapeId, or null
     * for a null or empty id or when none matches. If two PDFs share an id, the one at the lower
     * index wins, which is the one opened later because openPdf inserts at index 0.
     */
    private PanoPdfView getPdfViewById(String shapeId) {
        if (TextUtils.isEmpty(shapeId)) {
            return null;
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof PanoPdfView) {
                PanoPdfView pdfView = (PanoPdfView) child;
                if (shapeId.equals(pdfView.getShapeId())) {
                    return pdfView;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as getPdfViewById but for player views; openMedia appends players at the end, so
     * with a duplicate shape id the earliest opened player is returned.
     */
    private PanoPlayerView getPlayerViewById(String shapeId) {
        if (TextUtils.isEmpty(shapeId)) {
            return null;
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof PanoPlayerView) {
                PanoPlayerView playerView = (PanoPlayerView) child;
                if (shapeId.equals(playerView.getShapeId())) {
                    return playerView;
                }
            }
        }
        return null;
    }

    /**
     * Same scan for web views by page id; open reuses an existing match, so open never creates two
     * web views with the same page id.
     */
    private PanoWebView getWebViewById(String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return null;
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof PanoWebView) {
                PanoWebView webView = (PanoWebView) child;
                if (pageId.equals(webView.getPageId())) {
                    return webView;
                }
            }
        }
        return null;
    }

    /**
     * Registers the cursor in a posted task; updateCursor calls for this id are ignored by the
     * label layer until this task has run.
     */
    public void addCursor(String id, String icon) {
        post(() -> {
            mLabelView.addCursor(id, icon);
        });
    }

    public void close() {
        PLogger.i(TAG, "close");
        // The closing work is done by a CoursePageCloser runnable that is built with this view and
        // run on the UI thread.
        post(new CoursePageCloser(this));
    }

    public void close(String pageId) {
        post(() -> {
            PanoWebView webView = getWebViewById(pageId);
            if (webView != null) {
                // The web view is closed before it is detached from this layout.
                webView.close();
                PLogger.i(TAG, "close " + pageId + "," + webView);
                removeView(webView);
            }
        });
    }

    /**
     * Closes and detaches only the first player found for shapeId; other players with the same id
     * stay.
     */
    public void closeMedia(String shapeId) {
        PLogger.i(TAG, "closeMedia " + shapeId);
        post(() -> {
            PanoPlayerView playerView = getPlayerViewById(shapeId);
            if (playerView != null) {
                playerView.close();
                removeView(playerView);
                PLogger.i(TAG, "closeMedia " + shapeId);
            }
        });
    }

    public void closePdf(String shapeId) {
        post(() -> {
            PanoPdfView pdfView = getPdfViewById(shapeId);
            if (pdfView != null) {
                pdfView.close();
                removeView(pdfView);
                PLogger.i(TAG, "closePdf " + shapeId);
            }
        });
    }

    /**
     * Takes effect only for players created by later openMedia calls.
     */
    public void enableExoPlayer(boolean enable) {
        mEnableExo = enable;
    }

    public void enablePCUAForExternalHtml(boolean enable) {
        mEnablePCUA = enable;
    }

    /**
     * Runs on the calling thread: it updates the web and PDF children that exist now and stores
     * the flag for ones created later. Media players and the whiteboard are not changed.
     */
    public void enableTouchEvent(boolean enable) {
        mEnableTouch = enable;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View subView = getChildAt(i);
            PLogger.i(TAG, "enableTouchEvent " + i +"," + subView);
            if (subView instanceof PanoWebView) {
                PanoWebView webView = (PanoWebView) subView;
                webView.setEnableTouchEvent(enable);
            }
            if (subView instanceof PanoPdfView) {
                PanoPdfView pdfView = (PanoPdfView) subView;
                pdfView.setEnableTouchEvent(enable);
            }
        }

    }

    /**
     * The view can be held as a WebView because PanoWebView extends it; the null callback discards
     * the script's result.
     */
    public void evaluateJavaScript(String pageId, String script){
        PLogger.i(TAG, "evaluateJavaScript");
        post(() -> {
            WebView webView = getWebViewById(pageId);
            if (webView != null) {
                PLogger.i(TAG, "evaluateJavaScript " + script + ", " + webView);
                webView.evaluateJavascript(script, null);
            }
        });
    }

    public RtcWbView getAttachRtcWbView() {
        return mRtcWbView;
    }

    /**
     * GONE keeps the web view attached with its loaded page; show makes the same view visible
     * again.
     */
    public void hide(String pageId) {
        post(() -> {
            PanoWebView webView = getWebViewById(pageId);
            if (webView != null) {
                webView.setVisibility(View.GONE);
                PLogger.i(TAG, "hide " + pageId + "," + webView);
            }
        });
    }

    public void hidePdf(String shapeId) {
        post(() -> {
            // PanoPdfView can be held as a RelativeLayout because it is a subclass of it.
            RelativeLayout pdfView = getPdfViewById(shapeId);
            if (pdfView != null) {
                pdfView.setVisibility(View.GONE);
                PLogger.i(TAG, "hidePdf " + shapeId);
            }
        });
    }

    /**
     * Not posted, so it sees only children that exist now; a page whose open task is still queued
     * is not found. The offsets are negated, e.g. move(id, 5, -3) calls webView.move(-5, 3).
     */
    public void move(String pageId, float dx, float dy) {
        PanoWebView webView = getWebViewById(pageId);
        if (webView != null) {
            webView.move(-dx , -dy);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no ratio set, the layout params of PDF views are left unchanged.
        if (mPdfWidthRatio == 0 || mPdfHeightRatio == 0) {
            return;
        }
        int width = w;
        int height = h;
        // Fits the largest box of the stored ratio inside w by h by comparing cross products
        // instead of dividing floats; integer division truncates. E.g. a 16:9 ratio at 2000 by 900
        // gives 18000 > 14400, so width becomes 900*16/9 = 1600 and height stays 900. At 1000 by
        // 1000 it gives 9000 < 16000, so height becomes 1000*9/16 = 562.
        if (w * mPdfHeightRatio > h * mPdfWidthRatio) {
            width = h * mPdfWidthRatio / mPdfHeightRatio;
        } else {
            height = w * mPdfHeightRatio / mPdfWidthRatio;
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Only PDF views are refitted; the gravity already in their params is kept and only
            // the size changes.
            if (child instanceof PanoPdfView) {
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if (layoutParams instanceof LayoutParams) {
                    LayoutParams layoutParams1 = (LayoutParams) layoutParams;
                    layoutParams1.width = width;
                    layoutParams1.height = height;
                    child.setLayoutParams(layoutParams1);
                }
            }
        }
    }

    public void open(String pageId, long nativeHandle, String url) {
        post(() -> {
            // An existing web view for pageId just loads the new url, without touch, PCUA or
            // native handle settings being applied again.
            PanoWebView webView = getWebViewById(pageId);
            if (webView != null) {
                PLogger.i(TAG, "open exists " + pageId);
                webView.loadUrl(url);
            } else {
                webView = new PanoWebView(getContext());
                // enable PC UA only for external html file
                if (mEnablePCUA && url.startsWith("http") && (url.indexOf("pano.video") == -1) && (url.indexOf("panortc.com") == -1)) {
                    webView.enablePCUAForExternalHtml(true);
                }
                webView.setEnableTouchEvent(mEnableTouch);
                webView.setPageId(pageId);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                // Index 0 puts the new page beneath the whiteboard and label layers, and beneath
                // pages opened earlier.
                addView(webView, 0, params);
                webView.loadUrl(url);
                webView.setNativeHandle(nativeHandle);
                PLogger.i(TAG, "open " + url + ", " + pageId);
            }
        });
    }

    public void openMedia(String shapeId, long nativeHandle, String url) {
        post(() -> {
            // No existing player is looked up, so opening the same shape id twice adds a second
            // player.
            PanoPlayerView playerView;
            if (mEnableExo) {
                playerView = new PanoExoPlayerView(getContext());
            } else {
                playerView = new PanoMediaPlayerView(getContext());
            }
            playerView.setShapeId(shapeId);
            playerView.setBackgroundColor(Color.BLACK);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // As in the constructor, MATCH_PARENT (-1) as the index appends, so players draw above
            // the whiteboard and the cursor labels.
            addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, params);
            playerView.setMediaUrl(url);
            playerView.setNativeHandle(nativeHandle);
            PLogger.i(TAG, "openMedia " + shapeId);
        });
    }

    public void openPdf(String shapeId, long nativeHandle, String url) {
        post(() -> {
            PanoPdfView pdfView = new PanoPdfView(getContext());
            pdfView.setEnableTouchEvent(mEnableTouch);
            int width = getWidth();
            int height = getHeight();
            // Without a ratio the PDF fills the view. With one, it gets the same fitted size
            // onSizeChanged computes, taken from the width and height at the moment the posted
            // task runs, and is centred.
            if (mPdfWidthRatio == 0 || mPdfHeightRatio == 0) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                addView(pdfView, 0, params);
            } else {
                if (width * mPdfHeightRatio > height * mPdfWidthRatio) {
                    width = height * mPdfWidthRatio / mPdfHeightRatio;
                } else {
                    height = width * mPdfHeightRatio / mPdfWidthRatio;
                }
                LayoutParams params = new LayoutParams(width, height);
                params.gravity = Gravity.CENTER;
                addView(pdfView, 0, params);
            }
            // The url, shape id and native handle are set after the view has been attached.
            pdfView.setPdfUrl(url);
            pdfView.setShapeId(shapeId);
            pdfView.setNativeHandle(nativeHandle);
            PLogger.i(TAG, "openPdf " + shapeId);
        });
    }

    public void refresh(String pageId) {
        PLogger.i(TAG, "refresh " + pageId);
        post(() -> {
            PanoWebView webView = getWebViewById(pageId);
            if (webView != null) {
                PLogger.i(TAG, "refresh reload " + webView);
                webView.reload();
            }
        });
    }

    public void removeCursor(String id) {
        post(() -> {
            mLabelView.removeCursor(id);
        });
    }

    public void resize(String pageId, int width, int height) {
        PLogger.i(TAG, "resize " + pageId);
        post(() -> {
            PanoWebView webView = getWebViewById(pageId);
            if (webView != null) {
                PLogger.i(TAG, "resize " + width + "," + height + "," + webView);
                webView.adjustSize();
                PLogger.i(TAG, "resize after, " + webView);
            }
        });
    }

    /**
     * Not posted; like move, it acts only on web views that have already been added.
     */
    public void scaleAtPoint(String pageId, float factor, float x, float y) {
        PanoWebView webView = getWebViewById(pageId);
        if (webView != null) {
            webView.scaleAtPoint(factor, x, y);
        }
    }

    public void scalePdfTo(String shapeId, float factor, float x, float y) {
        post(() -> {
            PanoPdfView pdfView = getPdfViewById(shapeId);
            if (pdfView != null) {
                pdfView.scaleTo(factor, x, y);
            }
        });
    }

    public void scrollPdfTo(String shapeId, int page, float posY) {
        post(() -> {
            PanoPdfView pdfView = getPdfViewById(shapeId);
            if (pdfView != null) {
                pdfView.scrollTo(page, posY);
            }
        });
    }

    /**
     * The new content size is stored first, then adjustSize is called in the same UI-thread task.
     */
    public void setContentSize(String pageId, int width, int height) {
        post(() -> {
            PanoWebView webView = getWebViewById(pageId);
            PLogger.i(TAG, "setContentSize " + width + "," + height + "," + webView);
            if (webView != null) {
                webView.setContentSize(width, height);
                webView.adjustSize();
                PLogger.i(TAG, "setContentSize after, " + webView);
            }
        });
    }

    /**
     * Only stores the ratio: PDFs already open are refitted at the next size change, and new ones
     * use it in openPdf. A 0 in either value turns fitting off, and setLimitSize(4, 3), for
     * example, fits PDFs into a 4:3 box.
     */
    public void setLimitSize(int width, int height) {
        mPdfWidthRatio = width;
        mPdfHeightRatio = height;
        PLogger.i(TAG, "setLimitSize " + width + ", " + height);
    }

    /**
     * All three calls run in one posted task, so no frame is drawn between hiding and reshowing
     * the whiteboard.
     */
    public void setOpaque(boolean opaque) {
        post(() -> {
            PLogger.i(TAG, "setOpaque " + opaque + mIsOpaque);
            mRtcWbView.setVisibility(View.GONE);
            mRtcWbView.setTransparent(!opaque);
            mRtcWbView.setVisibility(View.VISIBLE);
        });
    }

    public void show(String pageId) {
        post(() -> {
            PanoWebView webView = getWebViewById(pageId);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                PLogger.i(TAG, "show " + pageId + "," + webView);
            }
        });
    }

    public void showPdf(String shapeId) {
        post(() -> {
            RelativeLayout pdfView = getPdfViewById(shapeId);
            if (pdfView != null) {
                pdfView.setVisibility(View.VISIBLE);
                PLogger.i(TAG, "showPdf " + shapeId);
            }
        });
    }

    /**
     * Not posted. The file name comes from savePath and the page id, e.g. savePath "snaps" and
     * pageId "p1" give "snaps/whiteboard_snapshot_p1.jpg", since File.separator is "/" on Android.
     * snapshotPdf uses the same pattern with the shape id, so equal ids share one file name.
     */
    public void snapShot(String pageId, String savePath, boolean selected, int x, int y) {
        PanoWebView webView = getWebViewById(pageId);
        if (webView != null) {
           webView.snapshot(savePath + File.separator
                   + "whiteboard_snapshot_" + pageId + ".jpg", selected, x, y);
        }
    }

    public void snapshotPdf(String shapeId, String savePath) {
        post(() -> {
            PanoPdfView pdfView = getPdfViewById(shapeId);
            if (pdfView != null) {
                pdfView.snapshot(savePath + File.separator +
                        "whiteboard_snapshot_" + shapeId + ".jpg");
                PLogger.i(TAG, "snapshot " + shapeId);
            }
        });
    }

    /**
     * Stops playback but leaves the player attached, unlike closeMedia.
     */
    public void stopMedia(String shapeId) {
        PLogger.i(TAG, "stopMedia " + shapeId);
        post(() -> {
            PanoPlayerView playerView = getPlayerViewById(shapeId);
            if (playerView != null) {
                playerView.stopPlay();
                PLogger.i(TAG, "stopMedia " + shapeId);
            }
        });
    }

    public void updateCursor(String id, float x, float y, int color, int type) {
        post(() -> {
            mLabelView.updateCursor(id, x, y, color, type);
        });
    }

    /**
     * LayoutParams here resolves to FrameLayout.LayoutParams. The float edges are truncated to
     * int, e.g. left 10.7 and right 110.2 give leftMargin 10 and width 99.
     */
    public void updateMediaRgn(String shapeId, float left, float top, float right, float bottom) {
        post(() -> {
            PanoPlayerView playerView = getPlayerViewById(shapeId);
            if (playerView != null) {
                ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
                if (layoutParams instanceof LayoutParams) {
                    LayoutParams layoutParams1 = (LayoutParams) layoutParams;
                    layoutParams1.leftMargin = (int) left;
                    layoutParams1.topMargin = (int) top;
                    layoutParams1.width = (int) (right - left);
                    layoutParams1.height = (int) (bottom - top);
                    playerView.setLayoutParams(layoutParams1);
                }
                // updateSize is called whether or not the params could be changed.
                playerView.updateSize();
            }
        });
    }

    public void updateMediaStatus(String shapeId, boolean autoPlay, float position, boolean muted) {
        post(() -> {
            PanoPlayerView playerView = getPlayerViewById(shapeId);
            if (playerView != null) {
                playerView.updatePlayerStatus(autoPlay, position, muted);
            }
        });
    }
}
