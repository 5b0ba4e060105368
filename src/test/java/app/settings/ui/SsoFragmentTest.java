/*
 * Checks enterprise SSO sign-in against the test backend, from the welcome login screen through to
 * the main activity. The SSO link opens the e-mail check, and its login button opens the SSO web
 * page. The test then fetches the callback page itself, fires the web view client's page-finished
 * hook and feeds that body to the JavaScript callback the page registered. After that the main
 * activity must start and the e-mail must be stored in prefs.
 */
package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import app.account.register.WelcomeLoginFragment;
import app.core.PrefsStore;

import com.welvavia.crm.R;
import com.welvavia.crm.Steps;
import com.welvavia.crm.ui.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubs.backend.Accounts;
import stubs.backend.Backend;

/**
 * Enterprise SSO: the e-mail check opens the SSO page (id 20); the callback page's body is what
 * the page's script would hand back, since scripts do not run here.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoFragmentTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void ssoEmailOpensThePageAndTheCallbackSignsIn() throws Exception {
        Accounts.Account account = backend.accounts.add(null, 86, "amy@corp.example", "secret6", "Amy");
        account.ssoIdentity = "corp";
        WelcomeLoginFragment login = Steps.open(257, null);
        login.getView().findViewById(R.id.tv_sso).performClick();
        // The welcome screen starts its next page without the Steps.nextStarted wait, so the
        // started intent is read straight off the shadow.
        SsoLoginFragment check = Steps.open(shadowOf(login.requireActivity()).getNextStartedActivity());
        check.emailInput.setText("amy@corp.example");
        check.loginButton.performClick();

        SsoFragment page = Steps.open(Steps.nextStarted(check.requireActivity()));
        WebView web = page.webView;
        ShadowWebView shadow = shadowOf(web);
        assertEquals(backend.url() + "/pollux/sso/info?email=amy@corp.example&client=201", shadow.getLastLoadedUrl());

        String callback = backend.url() + "/pollux/sso/callback?email=amy@corp.example";
        String body;
        // The callback body is read directly from the backend with a plain URL stream, outside the
        // web view.
        try (InputStream in = new URL(callback).openStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // onPageFinished is called by hand because the shadow web view loads nothing. The fragment
        // must respond by evaluating script, which is why there is a callback to fetch on the next
        // line.
        shadow.getWebViewClient().onPageFinished(web, callback);
        // Handing the body over as the script's result is what drives the sign-in checked below.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(body);

        assertEquals(MainActivity.class.getName(),
                Steps.nextStarted(page.requireActivity()).getComponent().getClassName());
        assertEquals("amy@corp.example", PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getString("sso_email", null));
    }
}
