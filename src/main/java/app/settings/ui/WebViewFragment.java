/*
 * Shows a web page inside a fragment with its own title bar. onCreateView inflates the layout,
 * sets up the back button and WebView settings, and attaches AgreementWebChromeClient and
 * AgreementWebViewClient. It then reads the "title" and "url" arguments. Nothing is loaded unless
 * a non-empty url argument is present.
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

import app.ui.base.BaseFragment;
import app.util.CommonUtils;

/**
 * webview  h5页面
 */
public class WebViewFragment extends BaseFragment {

    public WebView webView;

    public TextView titleView;

    public String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_h5, container, false);
        // Pads the title bar by the status bar height, so the bar is not drawn under it.
        CommonUtils.addStatusBarPadding(getActivity(), view.findViewById(R.id.v_title_bar));
        webView = view.findViewById(R.id.web_view);
        titleView = view.findViewById(R.id.tv_title);

        View backView = view.findViewById(R.id.v_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new FragmentBackClickListener(this));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture; the chrome client set below
        // receives those requests.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        // With the wide viewport off, overview mode fits the page to the WebView width.
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        // File access stays on, but pages loaded from file URLs cannot read other files or reach
        // other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        // These three interface names were registered by default in older Android WebView
        // releases; removing them keeps page scripts from calling them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // LOAD_NO_CACHE fetches every resource from the network and never uses cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // DOM storage gives pages that need localStorage a working store.
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new AgreementWebChromeClient(this));
        webView.setWebViewClient(new AgreementWebViewClient(this));
        Bundle args = getArguments();
        // Without arguments, the title keeps its layout text and the WebView stays blank.
        if (args != null) {
            title = args.getString("title");
            // An empty or missing title leaves the layout's default title text unchanged.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            String url = args.getString("url");
            if (!TextUtils.isEmpty(url)) {
                // The URL is loaded only after the settings and clients above are in place, so the
                // first request already uses them.
                webView.loadUrl(url);
            }
        }
        return view;
    }

}
