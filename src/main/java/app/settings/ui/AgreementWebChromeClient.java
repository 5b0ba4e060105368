/*
 * Sets WebViewFragment's title bar from the page's own title only when the fragment was given no
 * title, so a caller-supplied title is kept.
 */
package app.settings.ui;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AgreementWebChromeClient extends WebChromeClient {

    public final WebViewFragment fragment;

    public AgreementWebChromeClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (TextUtils.isEmpty(fragment.title)) {
            fragment.titleView.setText(title);
        }
    }
}
