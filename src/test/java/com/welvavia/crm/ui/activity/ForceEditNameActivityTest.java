/*
 * Each test signs in an account whose nickname equals its phone number and stops the backend
 * afterwards. The first enters "badword" on the forced page, expects the illegal-name toast, then
 * saves "Bo" and lands on MainActivity with both the server account and the local session renamed.
 * The second edits the name from the personal info page through EditNameActivity and expects a PUT
 * to account/name. The third expires the token first and expects the login screen, the expired
 * toast and a cleared session token.
 */
package com.welvavia.crm.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.core.ServerConfig;
import app.settings.ui.PersonalInfoFragment;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.Steps;
import com.welvavia.crm.base.FgtActivity;
import com.welvavia.crm.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Accounts;
import stubs.backend.Backend;

/** Forced and plain nickname edits: the sensitive-word check, then account/name on the server. */
@RunWith(RobolectricTestRunner.class)
public class ForceEditNameActivityTest {
    Backend backend;
    Accounts.Account account;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
        // A nickname equal to the phone number, which the forced edit is meant to replace.
        account = backend.accounts.add("13800000009", 86, null, "secret9", "13800000009");
        Steps.signIn(backend, account);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void forcedNicknameRefusesASensitiveWordThenSavesOnTheServer() throws Exception {
        ForceEditNameActivity page = Robolectric.buildActivity(ForceEditNameActivity.class).setup().get();
        page.nameEdit.setText("badword");
        page.commitButton.performClick();
        // "badword" must be refused by the sensitive-word check before any request; the toast text
        // is compared with the string resource.
        Steps.until(() -> CommonUtils.getStringById(R.string.remind_name_illegal).equals(ShadowToast.getTextOfLatestToast()));

        page.nameEdit.setText("Bo");
        page.commitButton.performClick();
        assertEquals(MainActivity.class.getName(), Steps.nextStarted(page).getComponent().getClassName());
        // Both the backend record and the local session must hold the new name.
        assertEquals("Bo", account.nickName);
        assertEquals("Bo", ServerConfig.Holder.INSTANCE.session.nickName);
    }

    @Test
    public void editNicknameFromPersonalInfo() throws Exception {
        // Steps.open with 24 gives the personal info fragment in its host activity.
        PersonalInfoFragment info = Steps.open(24, null);
        info.getView().findViewById(R.id.btn_username).performClick();
        // Built from the intent the fragment's activity started, so any extras it passed reach the
        // edit page.
        EditNameActivity edit = Robolectric.buildActivity(EditNameActivity.class,
                shadowOf(info.requireActivity()).getNextStartedActivity()).setup().get();
        edit.nameEdit.setText("Bob");
        // The title bar's right button saves.
        edit.findViewById(R.id.common_title_right).performClick();
        Steps.until(edit::isFinishing);
        assertEquals("Bob", account.nickName);
        assertTrue(backend.requests.contains("PUT /pollux/account/name"));
    }

    @Test
    public void anExpiredTokenTakesTheUserToTheLoginScreen() throws Exception {
        // Expired before the page opens, so the save request is the one refused.
        backend.accounts.expireToken(account);
        ForceEditNameActivity page = Robolectric.buildActivity(ForceEditNameActivity.class).setup().get();
        page.nameEdit.setText("Bo");
        page.commitButton.performClick();

        Intent login = Steps.nextStarted(null);
        assertEquals(FgtActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is FgtActivity showing fragment 257.
        assertEquals(257, login.getIntExtra("fragment_id", 0));
        assertTrue(ShadowToast.showedToast(CommonUtils.getStringById(R.string.str_token_expired)));
        assertNull(ServerConfig.Holder.INSTANCE.session.token);
    }
}
