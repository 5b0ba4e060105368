/*
 * Tests the launcher's splash against a fresh Backend per test. A newer server version must show
 * UpdateDialog; a stored phone and password must log in through POST /pollux/login and land on
 * MainActivity with the nickname loaded; a stored id and refresh token must go through POST
 * /pollux/token/refresh and, for an account named "bo@corp", land on ForceEditNameActivity. start
 * builds the splash and returns the next intent it starts.
 */
package com.welvavia.crm.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import app.cache.UpdateDialog;
import app.core.ServerConfig;
import app.net.cmd.UserProfile;

import com.welvavia.crm.Steps;
import com.welvavia.crm.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Accounts;
import stubs.backend.Backend;

/** The launcher's splash: update check, then auto-login from the stored user. */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static Intent start() throws Exception {
        return Steps.nextStarted(Robolectric.buildActivity(StartupActivity.class).setup().get());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // The backend advertises 1.3.0; the app's own version must be older for the dialog to
        // show.
        backend.setVersion("1.3.0");
        Robolectric.buildActivity(StartupActivity.class).setup();
        // The dialog appears after the version request is answered, not during setup.
        Steps.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void storedPhoneAndPasswordSignInToMain() throws Exception {
        backend.accounts.add("13800000001", 86, null, "secret1", "Ann");
        UserProfile stored = new UserProfile();
        stored.phone = "13800000001";
        stored.password = "secret1";
        // Saved before the splash is built, so it finds this user when it starts.
        ServerConfig.Holder.INSTANCE.saveSession(stored);

        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
        assertTrue(backend.requests.contains("POST /pollux/login"));
        assertEquals("Ann", ServerConfig.Holder.INSTANCE.session.nickName);
    }

    @Test
    public void storedRefreshTokenWithABadNicknameForcesARename() throws Exception {
        // An e-mail account with no phone, whose nickname "bo@corp" must lead to the forced
        // rename.
        Accounts.Account account = backend.accounts.add(null, 86, "bo@corp.example", "secret1", "bo@corp");
        // Gives the account a refresh token to store.
        backend.accounts.issue(account);
        UserProfile stored = new UserProfile();
        stored.id = account.id;
        stored.refreshToken = account.refreshToken;
        ServerConfig.Holder.INSTANCE.saveSession(stored);

        assertEquals(ForceEditNameActivity.class.getName(), start().getComponent().getClassName());
        assertTrue(backend.requests.contains("POST /pollux/token/refresh"));
    }
}
