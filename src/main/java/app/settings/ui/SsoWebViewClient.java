/*
 * Drives the SSO WebView flow by matching loaded URLs against the fragment's two prefixes. A
 * callback page is hidden as soon as it starts loading; once it finishes, its body is parsed as
 * JSON in the page, and the id and refreshToken fields go to a RefreshTokenTask run through
 * TaskRunner. An info page whose body carries code 10404 shows an error toast and closes the
 * activity. Load errors are only logged, and navigation and request interception keep
 * WebViewClient's default behaviour.
 */
package app.settings.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvavia.crm.R;

import org.json.JSONObject;

import app.cache.TaskRunner;
import app.account.presenter.RefreshTokenTask;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;
import common.text.StringUtils;

public class SsoWebViewClient extends WebViewClient {
    public final SsoFragment fragment;

    public SsoWebViewClient(SsoFragment fragment) {
        this.fragment = fragment;
    }

    // 页面开始加载
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Hiding the callback page keeps its raw response body off screen while it is read.
        if( url != null && url.startsWith(fragment.callbackUrlPrefix)) {
            fragment.webView.setVisibility(View.INVISIBLE);
        }
    }

    // 页面加载完成
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if( url != null && url.startsWith(fragment.callbackUrlPrefix) ) {
            // evaluateJavascript returns the expression's result serialised as JSON, so the parsed
            // body arrives as a JSON object string.
            view.evaluateJavascript("JSON.parse(document.body.innerText);", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // 结果中含有refreshToken，只记录长度
                    StringUtils.logWithTag("result length=", String.valueOf(value != null ? value.length() : 0), fragment.logTag);
                    try {
                        // If id or refreshToken is missing, getString throws; the error is only
                        // printed and no task runs.
                        JSONObject result = new JSONObject(value);
                        String userId = result.getString("id");
                        String refreshToken = result.getString("refreshToken");
                        TaskRunner.execute(new RefreshTokenTask(fragment.presenter, userId, refreshToken, true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else if( url != null && url.startsWith(fragment.infoUrlPrefix)) {
            // 处理没有设置sso邮箱的异常情况
            view.evaluateJavascript("JSON.parse(document.body.innerText);", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    StringUtils.logWithTag("result=", value, fragment.logTag);
                    try {
                        JSONObject data = new JSONObject(value);
                        // optInt yields 0 when code is absent, so only an explicit 10404 closes
                        // the screen, and other codes are ignored.
                        if( data.optInt("code") == 10404 ) {
                            CommonUtils.showShortToast(CommonUtils.getStringById(R.string.sso_email_error));// sso 邮箱登录失败
                            fragment.activity.finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        AppLog.error(fragment.logTag, "onReceivedError, errorCode is " + errorCode);
        // ERROR_CONNECT only gets an extra log line; nothing is shown to the user.
        if (errorCode == ERROR_CONNECT) {
            AppLog.error(fragment.logTag, "onReceivedError, Failed to connect to the server");
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only logs the URL; the superclass result leaves navigation inside this WebView.
        StringUtils.logWithTag("shouldOverrideUrlLoading, url=", url, fragment.logTag);

        return super.shouldOverrideUrlLoading(view, url);
    }
}
