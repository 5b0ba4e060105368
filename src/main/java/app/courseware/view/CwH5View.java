package app.courseware.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.cache.CoursewareDownloader;
import app.cache.FileUtils;
import app.cache.TaskRunner;
import app.cache.ZipUtils;
import app.net.cmd.CwFileCommand;
import app.net.cmd.ElementCommand;
import app.room.control.RoomMirodexController;
import app.mirodex.callback.AppLog;

import com.airbnb.lottie.LottieAnimationView;
import com.welvavia.crm.R;
import com.welvavia.crm.room.coursewares.CwH5WebView;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CwH5View extends BasePageView implements CoursewareDownloader.DownloadListener, RoomMirodexController.Listener {

    public final String logTag3 = CwH5View.class.getSimpleName();

    public CwH5WebView webView;

    public LinearLayout transcodingView;

    /**
     * Slide and step requested by gotoStepPage before the page has finished loading, kept so they
     * can be applied later.
     */
    public int pendingSlide = 1;
    /**
     * Slides are counted from 1, so getCurrPage and the board index both subtract 1.
     */
    public int currentSlide = 1;

    public int currentStep = 0;

    /**
     * Container size comes from onSizeChanged and the H5 design size from the type 1 page message;
     * updateContentSize waits until all four are non-zero.
     */
    public int containerWidth;
    public int containerHeight;
    public int h5Width;
    public int h5Height;

    /**
     * Replaced by total_slides from the type 1 message; it sets the page count and how many
     * ClickCount queries getClickCount makes.
     */
    public int totalSlides = 14;

    /**
     * When true, setupData loads nothing and the content arrives through onResult after the
     * download.
     */
    public boolean isPackaged;

    public int pendingStep;

    /**
     * Saved from gotoStepPage's syncBoardId argument together with the pending slide and step.
     */
    public boolean syncDone;

    public boolean playing = false;

    /**
     * While false, gotoStepPage stores the request in the pending fields instead of driving the
     * page.
     */
    public boolean loadFinished = false;

    public String initialUrl;
    public String currentUrl = "";

    public LottieAnimationView loadingView = null;

    public String urlScheme = "pano_cw://";

    /**
     * Atomic because download callbacks may run off the main thread, while the tasks they post
     * check it on the main thread.
     */
    public AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Filled as each ClickCount result arrives, so it grows by at most totalSlides entries per
     * type 1 message.
     */
    public List<Integer> clickCounts = new ArrayList<>();

    public CwH5View(@NonNull Context context, CwFileCommand cwdata) {
        this(context, cwdata, "");
        // An empty converted URL means the courseware is still being converted, so the transcoding
        // overlay and its looping animation stay up until setPageMeta gets a URL.
        if (TextUtils.isEmpty(cwdata.cw_conv_url)) {
            transcodingView = findViewById(R.id.html_transcoding);
            loadingView = findViewById(R.id.html_loading);

            transcodingView.setVisibility(View.VISIBLE);
            loadingView.setAnimation("Animation/Loading.json");
            loadingView.setRepeatCount(ValueAnimator.INFINITE);
            loadingView.playAnimation();
        }else {
            // isPackaged is set only after setupData has already run with an empty URL, so nothing
            // has been loaded yet.
            isPackaged = true;
        }
    }

    public CwH5View(@NonNull Context context, CwFileCommand cwdata, String url) {
        super(context, cwdata, 2);
        initialUrl = url;
        // The page loads once the constructor has set its URL, which initView runs too early to see.
        setupData(url);
        // Registers for room events; onDetachedFromWindow and removeFromCache undo this.
        RoomMirodexController.instance.addListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupData(String url) {
        this.currentUrl = url;

        // setupData needs webView, which setupUI assigns from the inflated layout.
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // Keeps the system font-size setting from rescaling the courseware, whose layout is sized
        // from the page's own width and height.
        if (settings.getTextZoom() != 100) {
            settings.setTextZoom(100);
        }
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(true);
        // These interface names are removed by name so that no object with those names stays
        // reachable from page JavaScript.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        settings.setAppCacheEnabled(false);
        // No cache, so a changed courseware is fetched again instead of being served from stale
        // copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(false);//Can not use WebSQL
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                AppLog.debug("LOG_TAG_CW_H5", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                // Returning true marks the message as handled after it has been logged.
                return true;
            }
        });
        webView.setWebViewClient(new PresentationWebViewClient());
        webView.setBackgroundColor(getContext().getResources().getColor(R.color.tablet_bg));
        // Packaged courseware is loaded from disk in onResult, so a URL is only loaded here for
        // the unpackaged case.
        if (!isPackaged) {
            if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
        }
        // Shows the starting slide and the current slide count before the page reports its real
        // total.
        updatePageInfo(currentSlide, getPageCounts());

    }

    @Override
    public void setPageMeta(CwFileCommand meta) {
        this.fileCommand = meta;
        AppLog.debug(logTag3, "updatePageMeta isZip: " + isPackaged + " cw_conv_url:" + fileCommand.cw_conv_url +
                " cw_package_url:" + fileCommand.cw_package_url);
        // In the unpackaged state a non-empty cw_conv_url ends the transcoding wait; a package URL
        // then switches to the download path, otherwise the converted URL is loaded once.
        if (!isPackaged) {
            if (fileCommand.cw_conv_url != null && !fileCommand.cw_conv_url.equals("")) {
                // transcodingView is only found when the constructor saw an empty converted URL,
                // and loadingView is found with it, so this check covers both.
                if (transcodingView != null) {
                    if (loadingView.isAnimating()) {
                        loadingView.cancelAnimation();
                    }
                    transcodingView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(fileCommand.cw_package_url)) {
                    isPackaged = true;
                    // isPackaged is already true here, so even if no box view exists yet, the next
                    // setPageMeta call takes the packaged branch.
                    if (null == cwsBoxView) {
                        return;
                    }
                    // Registering before download ensures this view is in the downloader's
                    // listener map when the callbacks for this cw_id fire; an active download is
                    // not started twice.
                    if (!CoursewareDownloader.getInstance().isDownloading(fileCommand.cw_id)) {
                        registerToCache();
                        CoursewareDownloader.getInstance().download(fileCommand);
                    }
                } else {
                    // Loads only if nothing has been loaded yet, so repeated metadata updates do
                    // not reload the page.
                    if (currentUrl.equals("")) {
                        currentUrl = fileCommand.cw_conv_url;
                        webView.loadUrl(currentUrl);
                    }
                }
            }
        } else {
            // Already packaged: restarts the download whenever a package URL is present and no
            // download for this cw_id is running.
            if (!TextUtils.isEmpty(fileCommand.cw_package_url)) {
                if (!CoursewareDownloader.getInstance().isDownloading(fileCommand.cw_id)) {
                    registerToCache();
                    CoursewareDownloader.getInstance().download(fileCommand);
                }
            }
        }
    }

    // Handles the JSON messages that the H5 courseware sends through the custom URL scheme.
    public static void handleUrlCommand(CwH5View view, String url) {
        if (url.contains(view.urlScheme)) {
            int pos = url.lastIndexOf(view.urlScheme);
            String content = url.substring(pos + view.urlScheme.length());
            RoomMirodexController currentMirodex = RoomMirodexController.instance;
            // With no controller there is no one to report to, so every message type is ignored.
            if (currentMirodex == null) {
                return;
            }
            try {
                String json = URLDecoder.decode(content, "utf-8");
                JSONObject jsonObject = new JSONObject(json);
                int protocol_type = jsonObject.getInt("type");
                AppLog.debug("LOG_TAG_CW_H5", "parseUrl, type=" + protocol_type);
                switch (protocol_type) {
                    case 1: { // load begin
                        int total_time = jsonObject.getInt("total_time");
                        view.totalSlides = jsonObject.getInt("total_slides");
                        view.h5Width = jsonObject.getInt("width");
                        view.h5Height = jsonObject.getInt("height");
                        AppLog.debug("LOG_TAG_CW_H5", String.format(Locale.getDefault(), "h5_width=%s, h5_height=%s", view.h5Width, view.h5Height));
                        // Runs after totalSlides is updated, since the click-count loop uses the
                        // new total.
                        view.getClickCount();
                        view.updateContentSize();

                        // Posted so the indicator refreshes on the WebView's thread after the new
                        // total is set.
                        view.webView.post(new PageIndicatorUpdater(view));
                        break;
                    }

                    case 3: // load end

                        if (!view.destroyed.get()) {
                            // The load-end work runs 300 ms later and is skipped once the view is
                            // destroyed.
                            view.webView.postDelayed(new PptLoadEndTask(view), 300);
                        }
                        break;

                    case 8: { // play
                        view.playing = true;
                        break;
                    }
                    case 9: { // stop
                        view.playing = false;
                        break;
                    }
                    case 14: { // step changed
                        int curPage = jsonObject.getInt("slide");
                        int curStep = jsonObject.getInt("step");
                        boolean reportProgress = jsonObject.getBoolean("report_progress");
                        AppLog.debug("LOG_TAG_CW_H5", String.format(Locale.getDefault(), "pptState: page=%s, step=%s", curPage, curStep));

                        // Only the controlling side reports its own progress, which avoids echoing
                        // positions that came in from the room.
                        boolean isSelf = currentMirodex.isSelf() || currentMirodex.stageActive;
                        if (isSelf) {
                            if (reportProgress) {
                                // The page is 1-based and the board is 0-based: slide 3 step 1
                                // gives setCtrlPageIdx(2) and switchPage(2, 0, 1, false). An
                                // unchanged position sends nothing.
                                if (view.currentSlide != curPage || view.currentStep != curStep) {
                                    view.currentSlide = curPage;
                                    view.currentStep = curStep;
                                    view.boardView.setCtrlPageIdx(view.currentSlide - 1);
                                    view.updatePageIndicator();
                                    view.switchPage(view.currentSlide - 1, 0, view.currentStep, false);
                                }
                            }
                        }
                        break;
                    }
                    case 13: { // trigger changed
                        AppLog.debug(view.logTag3, "PPT_TRIGGER_STATE JSON: " + jsonObject.toString());
                        if (currentMirodex.isSelf() || currentMirodex.stageActive) {
                            int element_id = jsonObject.getInt("id");
                            ElementCommand cmd = new ElementCommand();
                            cmd.cw_id = view.getCwId();
                            // The element is identified by the numeric id carried in value, with
                            // element_id left empty.
                            cmd.element_id = "";
                            cmd.flag = 4;
                            cmd.value = element_id;
                            currentMirodex.sendCtrlMessage(0, 0, cmd);
                        }
                        break;
                    }
                    case 12: // media state
                        // Unlike step and trigger changes, media state is sent only when isSelf is
                        // true; stageActive alone is not enough.
                        if (currentMirodex.isSelf()) {
                            String id = jsonObject.getString("id");
                            boolean playing = jsonObject.getBoolean("is_play");
                            double curTime = jsonObject.getDouble("pos");
                            int flag;
                            flag = playing ? 1 : 2;
                            ElementCommand cmd = new ElementCommand();
                            cmd.cw_id = view.getCwId();
                            cmd.element_id = id;
                            cmd.flag = flag;
                            // The position is multiplied by 1000 and truncated: pos 12.3456
                            // becomes 12345.
                            cmd.value = (int)(curTime * 1000);
                            currentMirodex.sendCtrlMessage(0, 0, cmd);
                        }
                        break;

                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the courseware layout, inserts it at index 0 of the container and takes the WebView
     * from it.
     */
    private void setupUI(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.view_html, null);
        addToContainer(rootView, 0);
        webView = rootView.findViewById(R.id.html_webview);
        AppLog.debug(logTag3, "acme webview setupUI：" + webView);
        if (webView == null){
            webView = rootView.findViewById(R.id.html_webview);
            AppLog.debug(logTag3, "acme webview setupUI first is null ：" + webView);
        }
    }

    @Override
    public void initView() {
        Context context = getContext();
        String url = initialUrl;
        AppLog.debug(logTag3, "acme webview init：" + url);
        setupUI(context);

    }

    /**
     * Only a changed position is sent to the page; for example step 2, slide 3 runs
     * javascript:window.GotoStep(2,3,true) and then updates the local position and the indicator.
     */
    public final void gotoStep(int step, int slide, boolean bgroup) {
        AppLog.debug("LOG_TAG_CW_H5", "gotoStepPage gotoStep m:" + step + "  n:" + slide + " mCurStep:" + currentStep + " mCurSlide:" + currentSlide);
        if (step != currentStep || slide != currentSlide) {
            webView.loadUrl(new StringBuilder().append("javascript:window.GotoStep(")
                    .append(step).append(",").append(slide).append(",")
                    .append(bgroup).append(")").toString());
            currentSlide = slide;
            currentStep = step;

            updatePageIndicator();
        }
    }

    /**
     * Remote navigation entry point. The work is posted to the WebView's queue and checks
     * destroyed again when it runs, because removeFromCache may have run in between. Before the
     * page has loaded, only the target is remembered. After that the board and page move first,
     * then the action adjusts playback: 1 plays when stopped, 2 pauses when playing, and 4 and 8
     * repeat gotoStep while playing.
     */
    public void gotoStepPage(final int step, final int slide, final int action, final boolean syncBoardId) {
        AppLog.debug(logTag3, String.format(Locale.getDefault(), "gotoStepPage, curStep=%sm curSlide=%s, mLodingFinished=%s, step=%s, slide=%s, flag=%s, syncDone=%s", currentStep, currentSlide, loadFinished, step, slide, action, syncBoardId));
        if (destroyed.get()) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                if(destroyed.get()){
                    return;
                }
                // -1 in either coordinate means there is no target, so the request is dropped,
                // even before loading.
                if (step == -1 || slide == -1) return;
                if (!loadFinished) {
                    pendingStep = step;
                    pendingSlide = slide;
                    syncDone = syncBoardId;
                } else {
                    boardView.setCtrlPageIdx(slide - 1);
                    gotoStep(step, slide, true);
                    if (action == 1) {
                        if (!playing) {
                            webView.loadUrl("javascript:Presentation.Play()");
                        }
                    } else if (action == 2) {
                        if (playing) {
                            webView.loadUrl("javascript:Presentation.Pause()");
                        }
                    } else if (action == 4) {
                        if (playing) {
                            AppLog.debug("LOG_TAG_CW_H5", "prevPagerStep, m:" + step + "  n:" + slide + " mCurStep:" + currentStep + " mCurSlide:" + currentSlide);
                            gotoStep(step, slide, true);
                        }
                    } else if (action == 8) {
                        if (playing) {
                            AppLog.debug("LOG_TAG_CW_H5", "nextPagerStep, m:" + step + "  n:" + slide + " mCurStep:" + currentStep + " mCurSlide:" + currentSlide);
                            gotoStep(step, slide, true);
                        }
                    }
                }
            }

        });
    }

    /**
     * Passes a download result to updateDownloadState on the main thread, unless the view is
     * already destroyed.
     */
    public final void postSlideUpdate(int result){
        if(destroyed.get()){
            return;
        }
        Runnable onHandleUrlError = () -> updateDownloadState(result);
        TaskRunner.mainHandler.post(onHandleUrlError);
    }

    /**
     * Filters which local files the page may read, turns scheme URLs into commands, and logs load
     * errors.
     */
    public class PresentationWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            AppLog.info(logTag3, "onPageStarted: url is: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppLog.info(logTag3, "onPageFinished: url is: " + url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            // A file URL outside the courseware directory gets an empty text response with no
            // data, so a packaged page can only read files from that directory.
            if (uri != null && "file".equalsIgnoreCase(uri.getScheme()) && !isInsideCoursewareDir(uri.getPath())) {
                AppLog.error(logTag3, "shouldInterceptRequest: blocked file url " + uri);
                return new WebResourceResponse("text/plain", "utf-8", null);
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains(urlScheme)) {
                handleUrlCommand(CwH5View.this, url);
                // Returning true stops the WebView from navigating to the message URL.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            try{
                // WebResourceError.getErrorCode needs API 23, and error code -10 is not logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (error.getErrorCode() != -10) {
                        AppLog.error(logTag3, String.format(Locale.getDefault(), "onReceivedError, errorCode is %s, url is %s, error description is %s.", error.getErrorCode(), request.getUrl(), error.getDescription()));
                    }
                }
            }catch(Exception e){
                AppLog.error(logTag3, "onReceivedError, exception is " + e);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            try{
                AppLog.error(logTag3, "onReceivedError，failingUrl is: " + failingUrl);
                AppLog.error(logTag3, String.format(Locale.getDefault(), "onReceivedError，url is %s, errorCode is %s, description is %s.", failingUrl, errorCode, description));
            }catch(Exception e){
                AppLog.error(logTag3, "onReceivedError: exception is " + e);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            try{
                // 404 responses are not logged.
                if (errorResponse.getStatusCode() != 404) {
                    AppLog.error(logTag3, String.format(Locale.getDefault(), "onReceivedHttpError, statusCode is %s, error description is %s.", errorResponse.getStatusCode(), errorResponse.getReasonPhrase()));
                }
            }catch(Exception e){
                AppLog.error(logTag3, "onReceivedHttpError, exception is: " + e);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient handling cancels the request, so an SSL error stops that
            // load and is logged here.
            super.onReceivedSslError(view, handler, error);
            try{
                AppLog.error(logTag3, "onReceivedSslError: ssl error is: " + error.getUrl());
            }catch (Exception e){
                AppLog.error(logTag3, "onReceivedSslError: exception is: " + e);
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * Adding the separator stops a sibling that shares the prefix from matching: with base
     * /data/cw, /data/cw/a/index.html passes but /data/cw2/x does not. Null paths and I/O failures
     * are treated as outside.
     */
    private static boolean isInsideCoursewareDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String base = new File(String.valueOf(FileUtils.getCoursewareDir())).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Looks for index.html at the top of the folder first, then in a subfolder with the folder's
     * own name: for folder abc, abc/index.html, then abc/abc/index.html. Returns null if neither
     * exists.
     */
    public final File findIndexHtml(File courseWareFolder) {
        File indexHtmlFile1 = new File(courseWareFolder, "index.html"); //index html in courseware folder
        String fileName = courseWareFolder.getName();
        File indexHtmlFile2 = new File(courseWareFolder, fileName + File.separator + "index.html"); // index html under subfolder
        if (indexHtmlFile1.exists()) {
            return indexHtmlFile1;
        }
        if (indexHtmlFile2.exists()) {
            return indexHtmlFile2;
        }
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        RoomMirodexController roomcontroller = RoomMirodexController.instance;
        if (roomcontroller != null) {
            // Removes itself from the controller's listener list so room events stop reaching a
            // detached view.
            roomcontroller.listeners.remove(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSizeChanged(int w, int h, int old1, int old2) {
        super.onSizeChanged(w, h, old1, old2);
        // Stores the new size and resizes the content only when the size has actually changed.
        if (w != old1 || h!= old2) {
            containerWidth = w;
            containerHeight = h;
            updateContentSize();
        }
    }

    public final void updateContentSize() {
        AppLog.debug("LOG_TAG_CW_H5", "updateCwContentSize");

        // A finishing activity needs no resize.
        if (getContext() != null && getContext() instanceof Activity && ((Activity)getContext()).isFinishing()) {
            return;
        }

        if (webView == null || h5Width == 0 || h5Height == 0 || containerWidth == 0 || containerHeight == 0) {
            return;
        }

        // Posted to the container so the resize runs after the current layout pass.
        getContainerView().post(new ContainerSizeUpdater(this));
    }

    /**
     * Touchability is applied to both the board and the WebView so they accept or refuse input
     * together.
     */
    public void setCwTouchable(boolean touchable) {
        boardView.setCwTouchable(touchable);
        webView.setTouchable(touchable);
    }

    public final void updatePageIndicator() {
        if (currentSlide > 0) {
            updatePageInfo(currentSlide, getPageCounts());
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (webView == null) return;
        // Pausing a hidden WebView suspends its extra processing, and resuming it when shown
        // restarts that processing.
        if (visibility == View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
            webView.onResume();
        } else {
            webView.setVisibility(View.GONE);
            webView.onPause();
        }
    }

    /**
     * Download callbacks may come off the main thread, so each one posts its UI update and does
     * nothing once the view is destroyed.
     */
    @Override
    public void onPrepare() {
        if(destroyed.get()){
            return;
        }
        post(this::showDownloadLayout);
    }

    @Override
    public void onStart(long fileSize) {
        if(destroyed.get()){
            return;
        }
        post(new FileSizeUpdateTask(this, fileSize));
    }

    @Override
    public void onProgress(int percent) {
        if(destroyed.get()){
            return;
        }
        post(() -> showLoadProgress(percent));
    }

    @Override
    public void onResult(int cwId, int result) {
        AppLog.info(logTag3, String.format(Locale.getDefault(), "onDownload called, cw_id: %d, result: %d", cwId, result));
        CwFileCommand cwCmd = getPageMeta();
        String key = cwCmd.cw_cache_key;

        // Both paths derive from cw_cache_key, so the archive and its unpacked folder share a name
        // in the courseware directory.
        File zipFile = new File(FileUtils.getCoursewareDir() + File.separator + key + ".zip");
        File unzipFolder = new File(FileUtils.getCoursewareDir() + File.separator + key);
        File indexHtmlFile;
        String indexUrl;

        if (result == 0) {
            indexHtmlFile = null;
            if (unzipFolder.exists()) {
                AppLog.info(logTag3, "will load local courseware " + cwCmd.cw_name);
                indexHtmlFile = findIndexHtml(unzipFolder);
            }else if (zipFile.exists()) {
                AppLog.info(logTag3, "will unzip courseware " + cwCmd.cw_name);
                try {
                    List<File> unzipRet = ZipUtils.unzip(zipFile, unzipFolder);
                    // A null unzip result counts as failure, so the partial folder is removed and
                    // indexHtmlFile stays null.
                    if (unzipRet == null) {
                        AppLog.error(logTag3, "unzip courseware " + cwCmd.cw_name + " is null");
                        FileUtils.delete(unzipFolder);
                    }else {
                        indexHtmlFile = findIndexHtml(unzipFolder);
                    }

                } catch (IOException e) {
                    AppLog.error(logTag3, "unzip " + cwCmd.cw_name + "found a exception is " + e.getMessage());
                    FileUtils.delete(unzipFolder);
                }
            }
            FileUtils.delete(zipFile);
            if (indexHtmlFile != null && indexHtmlFile.exists()) {
                indexUrl = FileUtils.getFileUri(indexHtmlFile.getAbsolutePath()).toString();
                AppLog.info(logTag3, cwCmd.cw_name + ": index html url is " + indexUrl);
                // Set before loading so setPageMeta sees that a page exists and does not load the
                // converted URL over it.
                currentUrl = indexUrl;
                Runnable loadUrlTask = new Runnable() {

                    @Override
                    public void run() {
                        AppLog.info(logTag3, "WebView loadUrl，indexUrl is " + indexUrl);
                        // The destroyed and null checks run when the task executes, since
                        // removeFromCache may have run after posting.
                        if(!destroyed.get()) {
                            if (webView != null) {
                                AppLog.info(logTag3, "WebView.post loadUrl，indexUrl is " + indexUrl);
                                webView.loadUrl(indexUrl);
                            }
                        }
                    }

                };
                TaskRunner.mainHandler.post(loadUrlTask);
                postSlideUpdate(result);
            }else {
                AppLog.error(logTag3, cwCmd.cw_name + ": unzip ppt file doesn't exist!!!");
                FileUtils.delete(unzipFolder);
                postSlideUpdate(-1);
            }

        } else {
            AppLog.error(logTag3, cwCmd.cw_name + ": download ppt zip is failed!!!");
            FileUtils.delete(zipFile);
            FileUtils.delete(unzipFolder);
            postSlideUpdate(result);
        }
    }

    @Override
    public int getCurrPage() {
        return currentSlide - 1;
    }

    @Override
    public int getPageCounts() {
        return totalSlides;
    }

    @Override
    public void registerToCache() {
        // The downloader finds this view by cw_id when it sends progress and result callbacks.
        CoursewareDownloader.getInstance().listeners.put(fileCommand.cw_id, this);
    }

    @Override
    public void removeFromCache() {
        // Set first so that every task already posted sees it and returns before the WebView is
        // torn down.
        destroyed.set(true);
        RoomMirodexController.instance.removeListener(this);
        if (webView != null) {
             // The WebView is taken out of its parent before it is stopped, cleared and destroyed.
             final ViewParent parent = webView.getParent();
             if (parent != null) {
                 ((ViewGroup)parent).removeView(webView);
             }
             webView.stopLoading();
             webView.getSettings().setJavaScriptEnabled(false);
             webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
             webView.clearHistory();
             webView.clearCache(true);
             webView.clearFormData();
             webView.loadUrl("about:blank");
             webView.removeAllViews();
             webView.destroy();
             // Cleared so later null checks in posted tasks, such as the click-count query, skip
             // work.
             webView = null;
        }
        super.removeFromCache();
    }

    /**
     * Asks the page for each slide's click count, slides 1 to totalSlides. The results come back
     * asynchronously; each one that parses as an integer is appended to clickCounts, and any other
     * non-null value is logged and skipped.
     */
    private void getClickCount(){
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The WebView can be destroyed between posting and running.
                if(webView == null){
                    return;
                }
                for(int i = 1; i <= totalSlides; i++) {
                    webView.evaluateJavascript("javascript:Presentation.ClickCount(" + i + ")",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    if(value != null){
                                        try {
                                            clickCounts.add(Integer.parseInt(value));
                                        } catch (NumberFormatException e) {
                                            AppLog.error(logTag3, "ClickCount returned " + value);
                                        }
                                    }
                                }
                    });
                }
            }
        });
    }
}
