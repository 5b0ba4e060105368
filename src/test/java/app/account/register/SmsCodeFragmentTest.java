/*
 * Walks SMS login on the Robolectric clock: switching to SMS mode hides the password fields, and
 * submitting the phone opens the code screen. The resend button stays hidden for the countdown.
 * Filling the per-digit boxes signs in without a button press.
 */
package app.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.welvavia.crm.Steps;
import com.welvavia.crm.ui.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

/** SMS-code login (id 259) from the login screen's SMS mode. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeFragmentTest {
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
    public void codeSentCountdownResendThenSixBoxesSignIn() throws Exception {
        backend.accounts.add("13800000005", 86, null, "secret5", "Sue");
        WelcomeLoginFragment login = Steps.open(257, null);
        login.smsTab.performClick();
        // SMS login asks only for the phone number.
        assertFalse(login.passwordInput.isShown());
        assertFalse(login.showPasswordCheckBox.isShown());
        // Passes an empty password because that field is hidden in this mode.
        WelcomeLoginFragmentTest.login(login, "13800000005", "");
        SmsCodeFragment sms = Steps.open(shadowOf(login.requireActivity()).getNextStartedActivity());
        Steps.until(() -> sms.sendSmsButton.getVisibility() == View.GONE);

        // At 55 seconds the button is still hidden; after 6 more, 61 in total, it is back, so the
        // countdown ends between those marks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertEquals(View.GONE, sms.sendSmsButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, sms.sendSmsButton.getVisibility());
        sms.sendSmsButton.performClick();
        Steps.until(() -> sms.sendSmsButton.getVisibility() == View.GONE);

        // Read after the resend, so this is the code from the second request.
        String code = backend.accounts.lastCode("13800000005");
        for (int i = 0; i < code.length(); i++) {
            // Each box takes one character; filling the last box is what triggers sign-in, as no
            // submit click follows.
            sms.smsCodeEdit.editTexts.get(i).setText(code.substring(i, i + 1));
        }
        assertEquals(MainActivity.class.getName(),
                Steps.nextStarted(sms.requireActivity()).getComponent().getClassName());
    }
}
