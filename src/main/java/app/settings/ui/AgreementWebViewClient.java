/*
 * Logs page starts and load errors for WebViewFragment and decides which link clicks the WebView
 * follows. URLs starting with http load in the same view. Any other scheme is consumed without
 * loading, and null or empty URLs are left to the WebView's default handling.
 */
package app.settings.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

public class AgreementWebViewClient extends WebViewClient {

    public final WebViewFragment fragment;

    public AgreementWebViewClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        AppLog.debug(WebViewFragment.class.getSimpleName(), "onPageStarted, url: " + url);
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        AppLog.error(fragment.logTag, "onReceivedError, errorCode is：" + errorCode);
        // -6 is WebViewClient.ERROR_CONNECT, so a failed server connection gets a second, more
        // specific log line.
        if (errorCode == -6) {
            AppLog.error(fragment.logTag, "onReceivedError, Failed to connect to the server");
        }
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLog.debug(WebViewFragment.class.getSimpleName(), "shouldOverrideUrlLoading, url: " + url);
        // Returning false lets the WebView handle a null or empty URL itself.
        if (url == null || url.isEmpty()) {
            return false;
        }

        // Web links load in this same view; returning true tells the WebView the load is already
        // handled.
        if (url.startsWith("http") || url.startsWith("https") ) {
            view.loadUrl(url);
            return true;
        } else {
            // Other schemes, such as tel: or mailto:, are only logged; returning true means
            // nothing opens for them.
            try {
                AppLog.debug(WebViewFragment.class.getSimpleName(), "shouldOverrideUrlLoading, external link");
            } catch (Exception e) {
                e.printStackTrace();
                String errorMsg = "shouldOverrideUrlLoading, found error is " + e.getMessage();
                AppLog.error(WebViewFragment.class.getSimpleName(), errorMsg);
                CommonUtils.showShortToast("A link that cannot be opened");
            }
            return true;
        }
    }
}
