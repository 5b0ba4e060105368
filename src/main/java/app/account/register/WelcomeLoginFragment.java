/*
 * Drives the sign-in screen. onViewCreated binds the views, wires one shared click listener and
 * two text watchers, shows account mode and starts the mainland check. The accountMode flag
 * decides what the screen asks for and what submit does: account mode sends account and password
 * to the login presenter, and SMS mode opens page 259 with the phone number. The view callbacks
 * below update region and area code or pass login results to LoginViewHelper. Both presenters
 * exist only from onViewCreated to onDestroyView.
 */
package app.account.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.account.presenter.IpCheckPresenter;
import app.account.presenter.LoginPresenter;
import app.account.presenter.LoginTask;
import app.cache.DebouncedClickListener;
import app.cache.TaskRunner;
import app.cache.TextChangeWatcher;
import app.filecache.ActivityTracker;
import app.net.cmd.UserProfile;
import app.presenter.view.AccountView;
import app.presenter.view.LoginView;
import app.presenter.view.LoginViewHelper;
import app.util.CommonUtils;
import common.text.StringUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.base.FgtActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Login screen (FgtActivity id 257): account and password sign-in, or a phone number that goes on
 * to the SMS-code screen; links to register, reset password and SSO. Seven quick taps on the logo
 * open the hidden environment switch.
 */
public class WelcomeLoginFragment extends AccountBaseFragment implements LoginView, AccountView {

    /**
     * Null before onViewCreated and again after onDestroyView releases it.
     */
    public LoginPresenter presenter;
    public IpCheckPresenter ipCheckPresenter;
    /**
     * Counts the taps on the logo and holds the environment popup; made on the first tap.
     */
    public ActivityTracker popupHelper;

    /**
     * The text typed in each mode, so switching modes gives each its own input back.
     */
    public String savedAccount = "";
    public String savedPhone = "";
    /**
     * Change it only through switchMode, which also updates the tabs, the password row, the hint
     * and the button.
     */
    public boolean accountMode = true;
    /**
     * Set only by a successful mainland check; openRegisterPage passes it on.
     */
    public boolean isMainland = true;
    /**
     * Starts at 86 and is replaced by the area picker's result or by a positive area from the
     * mainland check.
     */
    public int areaNum = 86;

    public TextView accountTab;
    public TextView smsTab;
    public View areaNumButton;
    public TextView areaNumText;
    public EditText accountInput;
    public View clearPhoneButton;
    public View passwordLayout;
    public EditText passwordInput;
    public View clearPasswordButton;
    public CheckBox showPasswordCheckBox;
    public TextView loginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Pads the root view by the status bar height.
        CommonUtils.addStatusBarPadding(getActivity(), view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Created before any listener is wired, so a login click always finds a presenter.
        presenter = new LoginPresenter(this);

        accountTab = view.findViewById(R.id.tv_account_login);
        smsTab = view.findViewById(R.id.tv_sms_login);
        areaNumButton = view.findViewById(R.id.btn_area_num);
        areaNumText = view.findViewById(R.id.tv_area_num);
        accountInput = view.findViewById(R.id.et_account);
        clearPhoneButton = view.findViewById(R.id.btn_clear_account);
        passwordLayout = view.findViewById(R.id.layout_pwd);
        passwordInput = view.findViewById(R.id.et_pwd);
        clearPasswordButton = view.findViewById(R.id.btn_clear_pwd);
        showPasswordCheckBox = view.findViewById(R.id.cb_show_pwd);
        loginButton = view.findViewById(R.id.btn_login);

        // The logo has its own listener, apart from the shared one.
        view.findViewById(R.id.v_logo).setOnClickListener(new DropdownClickListener(this));
        accountTab.setOnClickListener(clickListener);
        smsTab.setOnClickListener(clickListener);
        areaNumButton.setOnClickListener(clickListener);
        clearPhoneButton.setOnClickListener(clickListener);
        clearPasswordButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        view.findViewById(R.id.tv_register).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_forget_pwd).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_sso).setOnClickListener(clickListener);

        // Each watcher passes text changes to a callback that holds this fragment.
        accountInput.addTextChangedListener(new TextChangeWatcher(new PhoneValidationCallback(this)));
        passwordInput.addTextChangedListener(new TextChangeWatcher(new PhoneVisibilityCallback(this)));
        showPasswordCheckBox.setOnCheckedChangeListener(new LoginPasswordToggleListener(this));

        // Sets the label before the first mode switch, so "+86" shows from the start.
        updateAreaNumText();
        // Also runs updateAreaCodeVisibility and updateLoginButtonState, so the first state
        // matches the empty fields.
        switchMode(true);

        // The mainland check only picks the default area code and the register form's mode.
        ipCheckPresenter = new IpCheckPresenter(this);
        ipCheckPresenter.checkMainlandIp();
    }

    public final boolean isAccountLoginSelected() {
        return accountMode;
    }

    /**
     * Account mode shows the password row; SMS mode asks only for a phone number.
     */
    public final void switchMode(boolean toAccount) {
        accountMode = toAccount;
        accountTab.setSelected(toAccount);
        smsTab.setSelected(!toAccount);
        passwordLayout.setVisibility(toAccount ? View.VISIBLE : View.GONE);
        accountInput.setHint(toAccount ? R.string.please_input_phone_email : R.string.enter_mobile_number);
        loginButton.setText(toAccount ? R.string.login : R.string.get_verify_code);
        // Loads that mode's saved text into the shared account field.
        accountInput.setText(toAccount ? savedAccount : savedPhone);
        // These two run after setText because both read the field's new text.
        updateAreaCodeVisibility();
        updateLoginButtonState();
    }

    /**
     * In SMS mode the area code always shows; in account mode only while the text is a phone
     * number.
     */
    public final void updateAreaCodeVisibility() {
        boolean isPhone = Pattern.compile(CommonUtils.getStringById(R.string.regex_phone))
                .matcher(StringUtils.getText(accountInput)).matches();
        areaNumButton.setVisibility(!accountMode || isPhone ? View.VISIBLE : View.GONE);
    }

    public final void updateLoginButtonState() {
        boolean hasAccount = !TextUtils.isEmpty(StringUtils.getText(accountInput));
        boolean hasPassword = !TextUtils.isEmpty(passwordInput.getText().toString().trim());
        // Example: SMS mode with a phone number and no password enables the button. Account mode
        // with a password of only spaces trims to empty and disables it.
        loginButton.setEnabled(hasAccount && (!accountMode || hasPassword));
    }

    public final void updateAreaNumText() {
        // "+%d" with 86 gives "+86".
        areaNumText.setText(String.format(Locale.getDefault(), "+%d", areaNum));
    }

    /**
     * Opens the register (pageType 1) or reset-password form with the current region and text.
     */
    public final void openRegisterPage(int pageType) {
        Bundle bundle = new Bundle();
        // Each page started here gets the same "fragment_free" flag.
        bundle.putBoolean("fragment_free", true);
        bundle.putInt("pageType", pageType);
        bundle.putBoolean("isMainland", isMainland);
        bundle.putInt("areaNum", areaNum);
        // Passes the typed text along, so the form can start with it.
        bundle.putString("account", StringUtils.getText(accountInput));
        // Page 260 serves both forms; pageType tells them apart.
        FgtActivity.startFragmentWithArgs(activity, 260, bundle);
    }

    /**
     * One listener serves every clickable view wired in onViewCreated and picks the action by view
     * id.
     */
    public final View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_account_login) {
                switchMode(true);
            } else if (id == R.id.tv_sms_login) {
                switchMode(false);
            } else if (id == R.id.btn_area_num) {
                // Request code 2 must match the check in onActivityResult.
                FgtActivity.startFreeFragmentForResult(WelcomeLoginFragment.this, 33, 2);
            } else if (id == R.id.btn_clear_account) {
                // Clears only the field; the saved text of either mode is left alone.
                accountInput.setText("");
            } else if (id == R.id.btn_clear_pwd) {
                passwordInput.setText("");
            } else if (id == R.id.btn_login) {
                // Hides the keyboard before submitting.
                CommonUtils.hideSoftInputFromView(loginButton);
                submit();
            } else if (id == R.id.tv_register) {
                openRegisterPage(1);
            } else if (id == R.id.tv_forget_pwd) {
                openRegisterPage(2);
            } else if (id == R.id.tv_sso) {
                // Page 261 is the SSO screen.
                FgtActivity.startFreeFragment(activity, 261);
            }
        }
    };

    /**
     * Email accounts sign in through the email endpoint; any other account goes with the area
     * code when it is shown. SMS mode moves on to the code screen, which sends the code.
     */
    public final void submit() {
        String account = StringUtils.getText(accountInput);
        int area = areaNumButton.getVisibility() == View.VISIBLE ? areaNum : 0;
        // When checkAccount rejects the input, nothing is sent and no page opens.
        if (!checkAccount(area, account)) {
            return;
        }
        if (accountMode) {
            String password = passwordInput.getText().toString().trim();
            if (account.contains("@")) {
                // Account text containing "@" goes through a LoginTask on TaskRunner. Any other
                // text goes through presenter.submitAsync with the area.
                TaskRunner.execute(new LoginTask(presenter, account, password, true));
            } else {
                presenter.submitAsync(account, password, area, true);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("fragment_free", true);
            bundle.putString("userAccount", account);
            // In SMS mode the area button is always shown, so areaNum here equals the area that
            // was checked.
            bundle.putInt("areaNumber", areaNum);
            FgtActivity.startFragmentWithArgs(activity, 259, bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other requests, cancelled picks and results without data.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            // Falls back to 86 when the result has no "phone_area" extra.
            areaNum = data.getIntExtra("phone_area", 86);
            updateAreaNumText();
        }
    }

    @Override
    public void onAccountChecked(boolean success, boolean mainland, int area) {
        // A failed check leaves isMainland and areaNum unchanged.
        if (success) {
            isMainland = mainland;
            // Only a positive area replaces the current one; 0 or less keeps the default or the
            // picked code.
            if (area > 0) {
                areaNum = area;
                updateAreaNumText();
            }
        }
    }

    @Override
    public void onUserInfo(UserProfile info) {
        // Passes the profile to handleUserInfo.
        handleUserInfo(info);
    }

    /**
     * Called when the login failed; the presenter has already shown the reason.
     */
    @Override
    public void onLoginFailed() {
        // Hands the fragment to LoginViewHelper.handleLoginStart.
        LoginViewHelper.handleLoginStart(this);
    }

    @Override
    public void onLoginFlag(int code, boolean success) {
        LoginViewHelper.handleLoginFlag(this, code, success);
    }

    @Override
    public void onLoginResult(int code, boolean success, HashMap<String, String> result) {
        LoginViewHelper.handleLoginResult(this, code, success, result);
    }

    @Override
    public void onVerifyCodeSent(int type, int code) {
        LoginViewHelper.handleVerifyCodeSent(this, type, code);
    }

    @Override
    public void onDestroyView() {
        // Nulling each presenter after release keeps a second onDestroyView from releasing it
        // again.
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (ipCheckPresenter != null) {
            ipCheckPresenter.release();
            ipCheckPresenter = null;
        }
    }
}
