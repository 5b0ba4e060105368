/*
 * Runs the register and forgot-password forms end to end under Robolectric against the test
 * backend. openForm waits for the login screen's mainland check to settle before clicking a link
 * and opening the form that link starts. fill requests a code, reads the issued code back from the
 * backend and submits. The login fragment is kept in a field so the reset test can sign in on it
 * afterwards.
 */
package app.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.welvavia.crm.R;
import com.welvavia.crm.Steps;
import com.welvavia.crm.ui.MainActivity;
import com.welvavia.crm.ui.activity.ForceEditNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

/**
 * Register and reset password (id 260) from the login screen's links, with a code the stand-in
 * sends; the mainland-IP check decides whether the area code shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {
    Backend backend;
    WelcomeLoginFragment login;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
    }

    @After
    public void tearDown() {
        // setUp may throw before backend is assigned, and a second exception here would hide the
        // original failure.
        if (backend != null) {
            backend.stop();
        }
    }

    /** Opens the login screen once its IP check has answered, then the form behind a link. */
    RegisterFragment openForm(int link) throws Exception {
        login = Steps.open(257, null);
        // Both conditions are needed: the request can be logged before the fragment has applied
        // the answer, and the flag alone could match before any answer arrives.
        Steps.until(() -> backend.requests.contains("GET /pollux/public/ip/check")
                && login.isMainland == backend.accounts.mainland);
        login.getView().findViewById(link).performClick();
        // The click starts the form as a new activity; the recorded intent is opened directly.
        return Steps.open(shadowOf(login.requireActivity()).getNextStartedActivity());
    }

    /** Asks for a code, types it with the password and submits. */
    void fill(RegisterFragment form, String account, String password) throws Exception {
        form.accountEdit.setText(account);
        form.agreeCheckBox.setChecked(true);
        form.regainButton.performClick();
        // The countdown text appearing is the sign that the code request succeeded and a code
        // exists to read back.
        Steps.until(() -> form.remainSecondsText.getVisibility() == View.VISIBLE);
        form.verifyCodeEdit.setText(backend.accounts.lastCode(account));
        form.pwdEdit.setText(password);
        Thread.sleep(600);
        form.nextButton.performClick();
    }

    @Test
    public void registerByPhoneSignsInAndAsksForANickname() throws Exception {
        RegisterFragment form = openForm(R.id.tv_register);
        // No mainland flag is set here, so this relies on the backend's default answer being one
        // that shows the area code.
        assertEquals(View.VISIBLE, form.areaNumButton.getVisibility());
        fill(form, "13800000003", "secret3");
        assertEquals(ForceEditNameActivity.class.getName(),
                Steps.nextStarted(form.requireActivity()).getComponent().getClassName());
        assertNotNull(backend.accounts.find("13800000003"));
    }

    @Test
    public void outsideMainlandRegisterByEmailHidesTheAreaCode() throws Exception {
        // Set before openForm so the IP check answers with it, and the wait in openForm then
        // expects false.
        backend.accounts.mainland = false;
        RegisterFragment form = openForm(R.id.tv_register);
        assertEquals(View.GONE, form.areaNumButton.getVisibility());
        // A plus sign is part of the address.
        fill(form, "lee+class@mail.example", "secret3");
        assertEquals(ForceEditNameActivity.class.getName(),
                Steps.nextStarted(form.requireActivity()).getComponent().getClassName());
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() throws Exception {
        backend.accounts.add("13800000004", 86, null, "old-pass", "Mo");
        RegisterFragment form = openForm(R.id.tv_forget_pwd);
        fill(form, "13800000004", "new-pass");
        Steps.until(() -> form.goLoginLayout.getVisibility() == View.VISIBLE);
        form.goLoginButton.performClick();

        // Signs in on the login fragment kept by openForm, proving the new password is accepted.
        WelcomeLoginFragmentTest.login(login, "13800000004", "new-pass");
        assertEquals(MainActivity.class.getName(),
                Steps.nextStarted(login.requireActivity()).getComponent().getClassName());
    }
}
