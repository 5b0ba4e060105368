package video.pano.rtc.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.welvavia.rtc.impl.PanoCoursePageFactory;

import webview.bridge.resize.tasks.ResizeRunnable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import video.pano.rtc.impl.PLogger;

public class PanoWebView extends WebView {
    private static final String TAG = "PanoWebView";
    private String mPageId;
    /**
     * Zero means no native counterpart, and shouldInterceptRequest then skips URL notifications;
     * snapshot still reports with whatever value is held.
     */
    private long mNativeHandle;
    /**
     * When false, onTouchEvent consumes every event without handing it to the WebView, so the page
     * sees no touches.
     */
    private boolean mEnableTouchEvent = true;
    /**
     * Set by setContentSize; if either dimension is zero, adjustSize fills the parent instead of
     * keeping an aspect ratio.
     */
    private int mContentWidth = 0;
    private int mContentHeight = 0;
    /**
     * Recorded by adjustSize and read only by snapshot in fill mode; zero until adjustSize has
     * run.
     */
    private int mParentWidth = 0;
    private int mParentHeight = 0;
    /**
     * Mirror the last transform applied by scaleAtPoint or move, so snapshot can map the visible
     * region back to unscaled view pixels.
     */
    private float mScale = 1.0f;
    private float mTranslateX = 0.0f;
    private float mTranslateY = 0.0f;

    public PanoWebView(Context context) {
        this(context, null);
    }

    public PanoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings webSettings = this.getSettings();

        webSettings.setAllowFileAccessFromFileURLs(false);

        webSettings.setSupportZoom(false);
        // Holding text zoom at 100 keeps text at the size the page defines, whatever the user's
        // system font scale.
        if (webSettings.getTextZoom() != 100) {
            webSettings.setTextZoom(100);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setBuiltInZoomControls(false);
        webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON); // 支持插件
        webSettings.setUseWideViewPort(true); // 支持viewport元标签
        webSettings.setLoadWithOverviewMode(true); // 适应屏幕
        webSettings.setDefaultTextEncodingName("utf-8"); // 设置编码格式
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(false);

        WebView.setWebContentsDebuggingEnabled(true);

        this.setWebChromeClient(new WebChromeClient());

        // Set Client as inner class, here will Intercept network request
        this.setWebViewClient(new PanoWebViewClient());
        // These names are removed before this view registers its own interface.
        this.removeJavascriptInterface("searchBoxJavaBridge_");
        this.removeJavascriptInterface("accessibility");
        this.removeJavascriptInterface("accessibilityTraversal");
        // Exposes the @JavascriptInterface methods of this view, here only resize, to page script
        // as window.android.
        addJavascriptInterface(this, "android");

        PLogger.i(TAG, "init " + this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mEnableTouchEvent) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    /**
     * Called from page script on a WebView binder thread, not the UI thread; post hands the work
     * to the UI thread, where ResizeRunnable runs.
     */
    @JavascriptInterface
    public void resize(float ratio) {
        post(new ResizeRunnable(this, ratio));
    }

    public class PanoWebViewClient extends WebViewClient {
        private PanoWebViewClient() {}

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            PLogger.i(TAG, "onPageFinished " + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            PLogger.i(TAG, "onPageStarted... " + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            PLogger.i(TAG, "onReceivedError1 errorCode : " + errorCode + " description : " + description + " failingUrl : " + failingUrl);
        }

        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            try {
                String decodeStr = URLDecoder.decode(new String(url.getBytes(), "UTF-8"), "UTF-8");
                PLogger.i(TAG, "urlDecode: " + decodeStr);

                // Matches the scheme anywhere in the decoded URL; the request itself still gets
                // the default handling, since no response is substituted.
                if ((mNativeHandle != 0) && (decodeStr.indexOf("pano_cw://") != -1)) {
                    PanoCoursePageFactory.onUrlChange(mNativeHandle, mPageId, decodeStr);
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                PLogger.e(TAG, "decode url("+url+") err : " + e.getMessage());
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }
    }

    public void setPageId(String id) {
        mPageId = id;
    }

    public void setNativeHandle(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public String getPageId() {
        return mPageId;
    }

    public void setEnableTouchEvent(boolean enable) {
        mEnableTouchEvent = enable;
    }

    public void setContentSize(int width, int height) {
        mContentWidth = width;
        mContentHeight = height;
        PLogger.i(TAG, "setContentSize " + width + "," + height + "," + this);
    }

    /**
     * Drops the first parenthesised segment from the user agent, so "Mozilla/5.0 (Linux; Android
     * 10) AppleWebKit/537.36" becomes "Mozilla/5.0  AppleWebKit/537.36". Passing false leaves the
     * agent unchanged.
     */
    public void enablePCUAForExternalHtml(boolean enable) {
        if (enable) {
            WebSettings webSettings = this.getSettings();

            String oriUserAgent = webSettings.getUserAgentString();
            PLogger.i(TAG, "enablePCUAForExternalHtml default:" + oriUserAgent);
            String targetStart = "(";
            String targetEnd = ")";
            int startIndex = oriUserAgent.indexOf(targetStart);
            int endIndex = oriUserAgent.indexOf(targetEnd);
            if (startIndex != -1 && endIndex != -1) {
                String pcUserAgent = oriUserAgent.substring(0, startIndex) + oriUserAgent.substring(endIndex + targetEnd.length());
                PLogger.i(TAG, "enablePCUAForExternalHtml newUA:" + pcUserAgent);
                webSettings.setUserAgentString(pcUserAgent);
            } else {
                PLogger.w(TAG, "enablePCUAForExternalHtml set failed");
            }
        }
    }

    /**
     * Renders the view at its own size, then either crops the centre to the width:height ratio or
     * rebuilds what the parent shows. It saves the result as a JPEG and notifies the native side
     * only if the write succeeds.
     */
    public void snapshot(String path, boolean filltoparent, int width, int height) {
        int contentWidth = this.getWidth();
        int contentHeight = this.getHeight();
        Bitmap oriBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888);
        this.draw(new Canvas(oriBitmap));
        Bitmap usedBitmap;
        int offsetX = 0, offsetY = 0;
        int sizeX = contentWidth, sizeY = contentHeight;
        if (!filltoparent) {
            // Picks the larger centred crop. For a 1000x800 view and 16:9, 16*800 > 1000*9, so the
            // full 1000 width is kept, with height 1000*9/16=562 and offsetY (800-562)/2=119.
            if (width * contentHeight > contentWidth * height) {
                sizeX = contentWidth;
                sizeY = contentWidth * height / width;
                offsetY = (contentHeight - sizeY) / 2;
            } else {
                sizeX = contentHeight * width / height;
                sizeY = contentHeight;
                offsetX = (contentWidth - sizeX) / 2;
            }
            usedBitmap = Bitmap.createBitmap(oriBitmap, offsetX, offsetY, sizeX, sizeY);
        } else {
            // The output is parent-sized with a white background. centerOffset is where the
            // gravity-centred view sits before scaling.
            float centerOffsetX = (mParentWidth - contentWidth) / 2.0f;
            float centerOffsetY = (mParentHeight - contentHeight) / 2.0f;
            // Top-left of the visible region in unscaled view pixels. With scale 2, translateX
            // -200 and view width equal to parent width, centerOffsetX is 0 and scaledPosX is 100.
            // It resets to 0 when the scaled view is smaller than the parent, because the whole
            // axis is then visible.
            int scaledPosX = (int)((-mTranslateX) / mScale - centerOffsetX / mScale);
            int scaledPosY = (int)((-mTranslateY) / mScale - centerOffsetY / mScale);
            if (mParentWidth > contentWidth * mScale) {
                scaledPosX = 0;
            }
            if (mParentHeight > contentHeight * mScale) {
                scaledPosY = 0;
            }
            int scaledParentWidth = (int)(mParentWidth / mScale);
            int scaledParentHeight = (int)(mParentHeight / mScale);
            int dstW = Math.min(scaledParentWidth, contentWidth);
            int dstH = Math.min(scaledParentHeight, contentHeight);
            usedBitmap = Bitmap.createBitmap(mParentWidth, mParentHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(usedBitmap);
            Paint p = new Paint();
            canvas.drawColor(Color.rgb(255, 255, 255));
            Rect oldRect = new Rect(scaledPosX, scaledPosY, scaledPosX + dstW, scaledPosY + dstH);
            RectF newRect = new RectF();
            // orgLeft is where the scaled, centred view starts in the parent; it is negative when
            // the view overflows and is clamped to 0. At scale 0.5 with parent and view both 1000
            // wide, it is 250, so newRect spans 250 to 750.
            float orgLeft = (mParentWidth - contentWidth * mScale) / 2;
            float orgTop = (mParentHeight - contentHeight * mScale) / 2;
            newRect.left = Math.max(orgLeft, 0);
            newRect.top = Math.max(orgTop, 0);
            newRect.right = Math.min(mParentWidth - orgLeft, mParentWidth);
            newRect.bottom = Math.min(mParentHeight - orgTop, mParentHeight);
            canvas.drawBitmap(oriBitmap, oldRect, newRect, p);
        }
        try {
            // Uses quality 85, and try-with-resources closes the stream before the native side is
            // told the path.
            File f = new File(path);
            try (FileOutputStream out = new FileOutputStream(f)) {
                usedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            PanoCoursePageFactory.onSnapshotComplete(mNativeHandle, mPageId, path);
        } catch (IOException e) {
            PLogger.i(TAG, "snapshot " + e.getMessage() + "," + e.getLocalizedMessage());
        }
    }

    /**
     * Changes only the translation and keeps the current scale.
     */
    public void move(float x, float y) {
        this.setTranslationX(x);
        this.setTranslationY(y);
        mTranslateX = x;
        mTranslateY = y;
    }

    /**
     * Needs a ViewGroup parent that has been laid out, since its current size is read. Only
     * FrameLayout parameters are resized and centred; for other types just the parent size is
     * recorded.
     */
    public void adjustSize() {
        ViewGroup parent = (ViewGroup)this.getParent();
        int w = parent.getWidth();
        int h = parent.getHeight();
        mParentWidth = w;
        mParentHeight = h;
        PLogger.i(TAG, "adjustSize Thread :" + Thread.currentThread() + " before " + mParentWidth + "," + mParentHeight + this);
        android.view.ViewGroup.LayoutParams params = this.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)params;
            if (mContentWidth == 0 || mContentHeight == 0) {  //when content size is invalid, assign size as parent size
                frameLayoutParams.width = w;
                frameLayoutParams.height = h;
                this.setLayoutParams(frameLayoutParams);
                PLogger.i(TAG, "adjustSize content " + frameLayoutParams.width + "," + frameLayoutParams.height + "," + this);
                return;
            }
            // Compares aspect ratios without division. A 1080x1920 parent with 1600x900 content
            // gives 972000 < 3072000, so width becomes 1080 and height 1080*900/1600=607.
            if (w * mContentHeight > h * mContentWidth) {
                frameLayoutParams.width = h * mContentWidth / mContentHeight;
                frameLayoutParams.height = h;
            } else {
                frameLayoutParams.width = w;
                frameLayoutParams.height = w * mContentHeight / mContentWidth;
            }
            frameLayoutParams.gravity = Gravity.CENTER;
            this.setLayoutParams(frameLayoutParams);
            PLogger.i(TAG, "adjustSize after " + frameLayoutParams.width + "," + frameLayoutParams.height + "," + this);
        }
    }

    /**
     * With the pivot at the top-left, a view point p lands at p*scale - x. The scaled offset (x,
     * y) therefore moves to the view's origin.
     */
    public void scaleAtPoint(float scale, float x, float y) {
        this.setPivotX(0);
        this.setPivotY(0);
        this.setScaleX(scale);
        this.setScaleY(scale);
        this.setTranslationX(-x);
        this.setTranslationY(-y);
        mScale = scale;
        mTranslateX = -x;
        mTranslateY = -y;
    }

    /**
     * After destroy the view can no longer load pages, so it must not be reused.
     */
    public void close() {
        this.clearCache(true);
        this.clearHistory();
        this.destroy();
        PLogger.i(TAG, "close " + this);
    }

}
