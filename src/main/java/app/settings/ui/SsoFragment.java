/*
 * Hosts an SSO login page in a WebView. The page URL comes from the url argument, and
 * SsoWebViewClient watches for the server's callback and info pages, whose URL prefixes are built
 * here from ServerConfig. When the callback page yields a user id and refresh token, the client
 * passes them to a RefreshTokenTask along with this fragment's LoginPresenter. onUserInfo stores
 * the email argument as sso_email and opens the main screen; onLoginFailed shows a toast and
 * closes. The other LoginView callbacks go to LoginViewHelper.
 */
package app.settings.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvavia.crm.R;

import java.util.HashMap;

import app.ui.base.BaseFragment;
import app.net.cmd.UserProfile;
import app.account.presenter.LoginPresenter;
import app.presenter.view.LoginView;
import app.presenter.view.LoginViewHelper;
import app.core.ActivityStack;
import app.core.PrefsStore;
import app.core.ServerConfig;
import app.util.CommonUtils;
import common.text.StringUtils;

// Sso登录的webview
public class SsoFragment extends BaseFragment implements LoginView {
    public static final int resultCode = 0;
    public WebView webView;
    public TextView titleView;

    public LoginPresenter presenter;

    // 回调地址
    public final String callbackUrlPrefix = StringUtils.buildUrl(ServerConfig.Holder.INSTANCE, new StringBuilder(), "pollux/sso/callback");
    /**
     * Prefix of the page that reports an SSO error code; the trailing question mark means only
     * URLs with a query string match.
     */
    public final String infoUrlPrefix = StringUtils.buildUrl(ServerConfig.Holder.INSTANCE, new StringBuilder(), "pollux/sso/info?");


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_h5, container, false);
        // 沉浸式状态栏支持
        CommonUtils.addStatusBarPadding(getContext(), rootView.findViewById(R.id.v_title_bar));

        webView = rootView.findViewById(R.id.web_view);

        titleView = rootView.findViewById(R.id.tv_title);

        View backView = rootView.findViewById(R.id.v_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityFinishListener(this));

        WebSettings webSettings = webView.getSettings(); // 获得WebView的配置工具类
        webSettings.setJavaScriptEnabled(true); // 启用Js支持
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 启用类似Window.open的功能
        webSettings.setSupportZoom(false); // 禁用缩放
        webSettings.setBuiltInZoomControls(false); // 禁用变焦按钮
        webSettings.setUseWideViewPort(false); // 不使用宽视口
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8"); // 设置编码
        webSettings.setAllowFileAccessFromFileURLs(true); // 允许file：URL中的js访问文件
        webSettings.setAllowFileAccess(true); // 如果为true，则可以使用file：URL
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        //防止一些webkit正在使用的监听器，rce漏洞危险
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不要使用缓存
        webSettings.setDomStorageEnabled(true); // 构建Dom存储以使其可用
        webView.setWebViewClient(new SsoWebViewClient(this)); // 处理页面加载回调


        // Created before any URL loads, so the web client can hand it to RefreshTokenTask as soon
        // as the callback page finishes.
        presenter = new LoginPresenter(this);

        Bundle bundle = getArguments();
        if( bundle != null ) {
            // The title and URL are set only when arguments exist; an empty or missing url leaves
            // the WebView blank.
            titleView.setText(getString(R.string.sso_login));
            String ssoUrl = bundle.getString("url");
            if (!TextUtils.isEmpty(ssoUrl)) {
                webView.loadUrl(ssoUrl);
            }
        }
        return rootView;
    }



    /**
     * The login failed: a toast is shown and the screen closes.
     */
    @Override
    public void onLoginFailed() {
        // 登录本地账号失败
        CommonUtils.showShortToast("SSO登录失败");
        activity.finish();
    }

    @Override
    public void onLoginFlag(int requestCode, boolean result) {
        // This and the next two callbacks forward their arguments unchanged to LoginViewHelper
        // along with this fragment.
        LoginViewHelper.handleLoginFlag(this, requestCode, result);
    }

    @Override
    public void onLoginResult(int requestCode, boolean result, HashMap headerMap) {
        LoginViewHelper.handleLoginResult(this, requestCode, result, headerMap);
    }

    @Override
    public void onVerifyCodeSent(int type, int code) {
        LoginViewHelper.handleVerifyCodeSent(this, type, code);
    }

    @Override
    public void onUserInfo(UserProfile profile) {
        // 本地sso登录成功，需要保存邮箱
        String email = getArguments().getString("email");
        // The email argument must be present here, because getArguments() is dereferenced without
        // a null check on this path.
        PrefsStore.PrefsStoreHolder.INSTANCE.putString("sso_email", email);
        ActivityStack.ActivityStackHolder.INSTANCE.startMainAndFinish(activity);
    }
}
