/*
 * Exercises the login screen under Robolectric against the test backend: wrong and right
 * passwords, an area code picked from the area list, email login, and the hidden environment
 * switch. The static login helper is shared by the register and SMS tests, so changing it affects
 * all three classes.
 */
package app.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.PrefsStore;
import app.core.ServerConfig;
import app.net.cmd.FontItem;
import app.settings.ui.AreaListFragment;
import app.ui.widgets.EnvPopupWindow;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.Steps;
import com.welvavia.crm.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

/** The login screen (id 257): account and password, the area list (id 33), the hidden environment switch. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLoginFragmentTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static void login(WelcomeLoginFragment login, String account, String password) throws Exception {
        // A real wall-clock pause, not a Robolectric clock advance, taken before each submit.
        Thread.sleep(600);
        login.accountInput.setText(account);
        login.passwordInput.setText(password);
        login.loginButton.performClick();
    }

    @Test
    public void phoneWrongThenRightPassword() throws Exception {
        backend.accounts.add("13800000002", 86, null, "secret1", "Kai");
        WelcomeLoginFragment login = Steps.open(257, null);
        Activity screen = login.requireActivity();

        login(login, "13800000002", "wrong1");
        // A failed attempt shows only a toast; the assertion below confirms no activity was
        // started.
        Steps.until(() -> CommonUtils.getStringById(R.string.http_password_error).equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity consumes the intent it returns, so finding nothing here leaves
        // the later check to refer to the second attempt.
        assertNull(shadowOf(screen).getNextStartedActivity());

        login(login, "13800000002", "secret1");
        assertEquals(MainActivity.class.getName(), Steps.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void phoneWithAreaFromTheList() throws Exception {
        backend.accounts.add("91234567", 852, null, "secret1", "Kai");
        WelcomeLoginFragment login = Steps.open(257, null);
        Activity screen = login.requireActivity();

        login.areaNumButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // startActivityForResult is recorded in both Robolectric lists; draining the plain one
        // here keeps a later read of started activities from returning the area-list intent
        // instead of MainActivity.
        shadowOf(screen).getNextStartedActivity();
        AreaListFragment areas = Steps.open(request.intent);
        RecyclerView list = areas.areaList;
        int position = 0;
        // Linear search for the 852 entry; if there is none, get throws and the test fails.
        while (areas.areaItems.get(position).code != 852) {
            position++;
        }
        // Copied into a final local because the lambda below cannot capture the changing position.
        int row = position;
        list.scrollToPosition(row);
        // Scrolling only requests layout; the wait lasts until the row's view holder is bound.
        Steps.until(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Delivers the area list's result intent to the login screen by hand, since Robolectric
        // does not route results between activities.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                shadowOf(areas.requireActivity()).getResultIntent());
        assertEquals("+852", login.areaNumText.getText().toString());

        login(login, "91234567", "secret1");
        assertEquals(MainActivity.class.getName(), Steps.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void emailAndPassword() throws Exception {
        backend.accounts.add(null, 86, "kim@mail.example", "secret1", "Kim");
        WelcomeLoginFragment login = Steps.open(257, null);
        login(login, "kim@mail.example", "secret1");
        assertEquals(MainActivity.class.getName(), Steps.nextStarted(login.requireActivity()).getComponent().getClassName());
        // Checks that the email endpoint was used, not just that sign-in succeeded.
        assertTrue(backend.requests.contains("POST /pollux/email/login"));
    }

    @Test
    public void sevenQuickTapsOnTheLogoSwitchTheEnvironmentAndSignOut() throws Exception {
        // A session is set first so that its token being cleared afterwards shows the switch
        // signed out.
        ServerConfig.Holder.INSTANCE.session.id = "1";
        ServerConfig.Holder.INSTANCE.session.token = "t";
        WelcomeLoginFragment login = Steps.open(257, null);
        View logo = login.getView().findViewById(R.id.v_logo);
        for (int i = 0; i < 7; i++) {
            logo.performClick();
        }
        EnvPopupWindow popup = login.popupHelper.envPopup;
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.pop_listview);
        // Selecting row 1 must store 1 both in the server_id preference and in the live config.
        list.performItemClick(null, 1, 1);

        assertEquals(1, PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getInt("server_id", 0));
        assertEquals(1, ServerConfig.Holder.INSTANCE.env);
        assertNull(ServerConfig.Holder.INSTANCE.session.token);
        assertFalse(popup.isShowing());
    }
}
