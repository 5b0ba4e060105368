/*
 * Tests the account page: logout, and account cancellation through the agreement and confirm
 * dialog. Each test signs in a fresh account on the stub backend before it runs, and stops the
 * backend afterwards. It then checks both the server-side state (the token, whether the account
 * exists, the request log) and the client-side state (the session token, the broadcast, the next
 * started screen).
 */
package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.core.ServerConfig;

import com.welvavia.crm.R;
import com.welvavia.crm.Steps;
import com.welvavia.crm.base.FgtActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Accounts;
import stubs.backend.Backend;

/** Account page (id 21): logout, and account cancellation (id 8), each back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    /**
     * Created in setUp and stopped in tearDown, so each test gets its own backend with its own
     * accounts and request log.
     */
    Backend backend;
    Accounts.Account account;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
        account = backend.accounts.add("13800000011", 86, null, "secret", "Lou");
        Steps.signIn(backend, account);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The login screen is the fragment host activity with fragment_id 257; both tests end there.
     */
    static void assertLoginScreen(Intent intent) {
        assertEquals(FgtActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(257, intent.getIntExtra("fragment_id", 0));
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() throws Exception {
        AccountFragment page = Steps.open(21, null);
        page.getView().findViewById(R.id.btn_logout).performClick();
        // Logout waits for confirmation in the loading dialog, so the session is only cleared
        // after this second click.
        page.loadingDialog.confirmButton.performClick();

        assertLoginScreen(Steps.nextStarted(null));
        // Both the server's stored token and the client's session token must be cleared.
        assertNull(account.token);
        assertNull(ServerConfig.Holder.INSTANCE.session.token);
    }

    @Test
    public void cancelAfterReadingTheAgreementRemovesTheAccount() throws Exception {
        AccountFragment page = Steps.open(21, null);
        page.getView().findViewById(R.id.btn_account_cancel).performClick();
        // The cancel button starts a new activity, and Steps.open turns that intent into the
        // UnregisterFragment it hosts.
        UnregisterFragment cancel = Steps.open(shadowOf(page.requireActivity()).getNextStartedActivity());
        cancel.agreementView.performClick();
        // Tapping the agreement starts page 17, and the test checks only its fragment id.
        assertEquals(17, shadowOf(cancel.requireActivity()).getNextStartedActivity().getIntExtra("fragment_id", 0));
        cancel.agreeCheckBox.setChecked(true);
        cancel.unregisterButton.performClick();
        cancel.confirmDialog.confirmButton.performClick();

        // MainActivity, under this page, turns the broadcast into the login screen.
        Steps.until(() -> cancel.requireActivity().isFinishing());
        // The first broadcast sent is expected to be TokenInvalid; its position at index 0 relies
        // on no earlier broadcast in this test.
        Intent tokenInvalid = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("TokenInvalid", tokenInvalid.getAction());
        // The upcoming-courses request appears in the log, on top of the account being deleted on
        // the server.
        assertTrue(backend.requests.contains("GET /pollux/meet/upcoming"));
        assertNull(backend.accounts.find("13800000011"));
    }
}
