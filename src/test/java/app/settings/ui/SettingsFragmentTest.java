/*
 * Drives the Me tab against the test backend. An account whose PNG avatar is served by the backend
 * is signed in, the main activity is built and the tab clicked, and the test waits on the main
 * looper until the session carries the plan's member count. It then checks the shown name, people
 * limit, duration, upgrade label and level icon. Clicking the upgrade label must start fragment id
 * 1, a web view page whose URL carries an exchange id that the backend records as unpaid. setUp
 * gives each test a fresh backend and tearDown stops it.
 */
package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import app.core.ServerConfig;

import com.welvavia.crm.R;
import com.welvavia.crm.Steps;
import com.welvavia.crm.ui.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Accounts;
import stubs.backend.Backend;

/** The "Me" tab: the profile and plan, and the VIP upgrade that opens the purchase page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        // Steps.backend also clears the app's prefs and session and points server_url at the new
        // backend, so nothing from an earlier test leaks in.
        backend = Steps.backend();
    }

    @After
    public void tearDown() {
        // As an @After method this runs even when an assertion failed, so the backend is stopped
        // after every test.
        backend.stop();
    }

    @Test
    public void showsProfileAndPlanAndOpensTheUnpaidPurchasePage() throws Exception {
        Accounts.Account me = backend.accounts.add("13800000070", 86, null, "secret", "Mia");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 60 by 60 PNG, so the avatar URL serves actual image bytes.
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        backend.files.put("/avatars/mia.png", png.toByteArray());
        // The avatar URL points at the backend, so fetching it is recorded in backend.requests,
        // which the wait further down checks.
        me.avatar = backend.url() + "/avatars/mia.png";
        Steps.signIn(backend, me);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        SettingsFragment mine = main.mineFragment;
        // The plan's largest room type sets the people limit the tab shows.
        Steps.until(() -> ServerConfig.Holder.INSTANCE.session.classMemberCount == 100);
        assertEquals("Mia", mine.userNameText.getText().toString());
        // The expected texts come from the same format strings in the default locale, so the
        // checks hold whatever language the resources resolve to.
        assertEquals(String.format(Locale.getDefault(), main.getString(R.string.n_people), 100),
                mine.coursePeopleText.getText().toString());
        assertEquals(String.format(Locale.getDefault(), main.getString(R.string.n_hour), 1),
                mine.courseDurationText.getText().toString());
        assertEquals(main.getString(R.string.vip_upgrade), mine.vipUpgradeText.getText().toString());
        // Robolectric's shadow reports the resource a drawable was created from, which is how the
        // icon is compared here.
        assertEquals(R.drawable.ic_ulevel_free, shadowOf(mine.levelIcon.getDrawable()).getCreatedFromResId());
        // The avatar is fetched in the background, so the test waits until the backend has seen
        // the request instead of asserting at once.
        Steps.until(() -> backend.requests.contains("GET /avatars/mia.png"));

        mine.vipUpgradeText.performClick();
        Intent purchase = Steps.nextStarted(main);
        assertEquals(1, purchase.getIntExtra("fragment_id", 0));
        WebViewFragment page = Steps.open(purchase);
        String url = shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
        // The id is everything after exchangeId= in the URL: a URL ending in ?exchangeId=abc gives
        // abc. The next assert rebuilds the whole URL around that id.
        String exchangeId = url.substring(url.indexOf("exchangeId=") + "exchangeId=".length());
        assertEquals(backend.url() + "/purchase?exchangeId=" + exchangeId, url);
        // The purchase created by the upgrade is looked up in the backend under that id and must
        // still be unpaid.
        assertFalse(backend.courses.paid.get(exchangeId));
    }
}
