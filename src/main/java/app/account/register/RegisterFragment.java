/*
 * Drives one screen that either registers an account or resets a password, chosen by the pageType
 * argument (1 means register). onViewCreated reads the arguments, binds the views, attaches
 * watchers and listeners, and sets hints, input filters and the agreement text for the mode. After
 * that, one debounced clickListener routes the screen's buttons. A code request goes to
 * LoginPresenter.requestCaptcha and comes back in onVerifyCodeSent, which starts the 60-second
 * resend countdown. Submitting runs a RegisterTask or ResetPasswordTask on TaskRunner,
 * onLoginResult then logs in with the returned form data, and onDestroyView cancels the countdown
 * and releases the presenter.
 */
package app.account.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.account.presenter.LoginPresenter;
import app.account.presenter.RegisterTask;
import app.account.presenter.ResetPasswordTask;
import app.account.presenter.LoginTask;
import app.net.cmd.UserProfile;
import app.presenter.view.LoginView;
import app.presenter.view.LoginViewHelper;
import app.cache.DebouncedClickListener;
import app.cache.TaskRunner;
import app.cache.TextChangeWatcher;
import app.filecache.ResendCountdown;
import app.login.input.LoginIdFilter;
import app.ui.widgets.NoUnderlineSpan;
import app.util.CommonUtils;
import common.text.StringUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.base.FgtActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public class RegisterFragment extends AccountBaseFragment implements LoginView {

    public int pageType;   // 1-注册，其余为重置密码
    /**
     * When true in register mode, the account field takes phone numbers only (at most 11
     * characters) and the area-code button is always shown. It defaults to true when the argument
     * is absent.
     */
    public boolean isMainland;


    public TextView titleView;
    public View accountInfoView;   // 账号输入
    public View areaNumButton;     // 手机区号
    public TextView areaNumText;
    public EditText accountEdit;
    public View clearAccountButton;
    public View verifyCodeLayout;
    public EditText verifyCodeEdit;
    public TextView remainSecondsText;
    public TextView regainButton;
    public EditText pwdEdit;
    public View clearPwdButton;
    public CheckBox showPwdCheckBox;
    public View agreementLayout;
    public CheckBox agreeCheckBox;
    public TextView agreementText;
    public Button nextButton;
    public View goLoginLayout;
    public Button goLoginButton;

    public LoginPresenter presenter;
    /**
     * Area code sent with phone requests. onViewCreated replaces this initializer with the areaNum
     * argument, or with 86 on mainland and 1 otherwise; the area picker's result can replace it
     * again.
     */
    public int areaNum = 86;
    /**
     * Created in onViewCreated over remainSecondsText; onDestroyView cancels it and sets it to
     * null.
     */
    public ResendCountdown countDownTimer;
    /**
     * The same filter instance goes on the account field in both input modes, ahead of the length
     * limit.
     */
    public final LoginIdFilter inputFilter = new LoginIdFilter();


    public final boolean isRegisterMode() {
        return pageType == 1;
    }

    public final boolean isEmailAccount(String account) {
        return account.contains("@");
    }

    /**
     * Span over the service-agreement words of the agreement text; a tap opens an in-app page with
     * the terms URL and the user-agreement title through FgtActivity.
     */
    public final NoUnderlineSpan termsClickListener = new NoUnderlineSpan() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://www.service-site.example/agreement/terms-of-service.html");
            bundle.putString("title", getString(R.string.user_agreement));
            bundle.putBoolean("fragment_free", true);
            FgtActivity.startFragmentWithArgs(activity, 1, bundle);
        }
    };

    /**
     * Same as the terms span, but it opens the privacy page under the privacy title.
     */
    public final NoUnderlineSpan privacyClickListener = new NoUnderlineSpan() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://www.service-site.example/agreement/privacy.html");
            bundle.putString("title", getString(R.string.privacy_agreement));
            bundle.putBoolean("fragment_free", true);
            FgtActivity.startFragmentWithArgs(activity, 1, bundle);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments. pageType falls back to 0, which means reset mode, when the key is missing.
        Bundle bundle = getArguments();
        pageType = bundle.getInt("pageType");
        isMainland = bundle.getBoolean("isMainland", true);
        String account = bundle.getString("account");
        // Example: a non-mainland page with no areaNum argument starts at +1.
        areaNum = bundle.getInt("areaNum", isMainland ? 86 : 1);

        // Created before any listener is attached, because every click path and callback reaches
        // the network through presenter.
        presenter = new LoginPresenter(this);

        titleView = view.findViewById(R.id.tv_title);
        accountInfoView = view.findViewById(R.id.v_account_info);
        areaNumButton = view.findViewById(R.id.btn_area_num);
        areaNumText = view.findViewById(R.id.tv_area_num);
        accountEdit = view.findViewById(R.id.et_account);
        clearAccountButton = view.findViewById(R.id.btn_clear_account);
        verifyCodeLayout = view.findViewById(R.id.layout_verify_code);
        verifyCodeEdit = view.findViewById(R.id.et_verify_code);
        remainSecondsText = view.findViewById(R.id.tv_remain_seconds);
        regainButton = view.findViewById(R.id.btn_regain);
        pwdEdit = view.findViewById(R.id.et_pwd);
        clearPwdButton = view.findViewById(R.id.btn_clear_pwd);
        showPwdCheckBox = view.findViewById(R.id.cb_show_pwd);
        agreementLayout = view.findViewById(R.id.layout_agreement);
        agreeCheckBox = view.findViewById(R.id.cb_agree);
        agreementText = view.findViewById(R.id.tv_agreement);
        nextButton = view.findViewById(R.id.btn_next);
        goLoginLayout = view.findViewById(R.id.layout_go_login);
        goLoginButton = view.findViewById(R.id.btn_go_login);

        getView().findViewById(R.id.btn_back).setOnClickListener(clickListener);
        clearAccountButton.setOnClickListener(clickListener);
        clearPwdButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        areaNumButton.setOnClickListener(clickListener);
        regainButton.setOnClickListener(clickListener);
        goLoginButton.setOnClickListener(clickListener);

        accountEdit.setOnFocusChangeListener(new BackgroundFocusListener(this));
        accountEdit.addTextChangedListener(new TextChangeWatcher(new PhoneInputCallback(this)));

        verifyCodeEdit.setOnFocusChangeListener(new CodeFocusListener(this));
        verifyCodeEdit.addTextChangedListener(new TextChangeWatcher(new InputRefreshCallback(this)));

        pwdEdit.addTextChangedListener(new TextChangeWatcher(new EmptyTextCallback(this)));

        showPwdCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        // Only register mode attaches a listener to the agreement checkbox; in reset mode
        // updateNextButtonState ignores the box.
        if (isRegisterMode()) {
            agreeCheckBox.setOnCheckedChangeListener(new RefreshOnCheckedListener(this));
        }

        countDownTimer = new ResendCountdown(remainSecondsText, new ResendCallback(this));

        // Mainland registration accepts phone numbers only, capped at 11 characters; every other
        // case accepts phone or email up to 50. TextView applies filters to setText as well, so a
        // prefilled account longer than the cap is cut: a 12-digit value keeps its first 11.
        if (isMainland && isRegisterMode()) {   // 注册
            accountEdit.setHint(R.string.enter_mobile_number);
            accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            accountEdit.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(11)});
        } else {
            accountEdit.setHint(R.string.please_input_phone_email);
            accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            accountEdit.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(50)});
        }

        if (isRegisterMode()) {
            agreementLayout.setVisibility(View.VISIBLE);
            String privacyText = CommonUtils.getStringById(R.string.privacy_agreement);
            String serviceText = CommonUtils.getStringById(R.string.service_agreement);
            String textTemplate = CommonUtils.getStringById(R.string.i_have_read_login_agreement);
            // The template takes the service text, then the privacy text, as its two arguments.
            // Both must appear in the result, because the spans below are placed with indexOf.
            String finalText = String.format(Locale.getDefault(), textTemplate, serviceText, privacyText);
            SpannableString agreementContent = new SpannableString(finalText);

            // indexOf finds the first occurrence, and the span covers [uaIndex, uaIndex + length).
            // For example, service text of length 4 found at index 10 covers characters 10 to 13.
            int uaIndex = finalText.indexOf(serviceText);
            agreementContent.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.theme_color)), uaIndex, uaIndex + serviceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementContent.setSpan(termsClickListener, uaIndex, uaIndex + serviceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int paIndex = finalText.indexOf(privacyText);
            agreementContent.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.theme_color)), paIndex, paIndex + privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementContent.setSpan(privacyClickListener, paIndex, paIndex + privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            agreementText.setText(agreementContent);
            // LinkMovementMethod routes taps on the text to the clickable spans; without it the
            // spans are only coloured.
            agreementText.setMovementMethod(new LinkMovementMethod());

            titleView.setText(R.string.register_id);
            nextButton.setText(R.string.register);
        } else {
            agreementLayout.setVisibility(View.GONE);
            titleView.setText(R.string.reset_password);
            nextButton.setText(R.string.reset_password);
        }

        // Visibility is computed before the prefilled account is set, so the non-mainland check
        // here sees the still-empty field.
        updateAreaNumVisibility();
        updateAreaNumText();
        // The account is set last so that it passes through the filters and the text watcher
        // attached above.
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
        }
    }

    /**
     * Mainland registration always shows the area code. In every other case the button shows only
     * while the whole account text matches the regex_phone resource pattern, and that pattern is
     * recompiled on each call.
     */
    public final void updateAreaNumVisibility() {
        if (isMainland && isRegisterMode()) {
            areaNumButton.setVisibility(View.VISIBLE);
        } else {
            String account = StringUtils.getText(accountEdit);
            Pattern phonePattern = Pattern.compile(CommonUtils.getStringById(R.string.regex_phone));
            boolean isPhone = phonePattern.matcher(account).matches();
            areaNumButton.setVisibility(isPhone ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Enables the button only when account, code and password are each non-blank after trimming
     * and, in register mode, the agreement is ticked. In reset mode the agreement term is always
     * true.
     */
    public final void updateNextButtonState() {
        String account = accountEdit.getText().toString().trim();
        boolean noAccount = account.isEmpty();
        boolean noVerifyCode = verifyCodeEdit.getText().toString().trim().isEmpty();
        boolean noPwd = pwdEdit.getText().toString().trim().isEmpty();

        boolean disabledAU = !isRegisterMode() || agreeCheckBox.isChecked();
        nextButton.setEnabled(!noAccount && !noVerifyCode && !noPwd && disabledAU);
    }

    /**
     * A blank account disables resend and restores the get-code label. A non-blank account only
     * re-enables the button and keeps whatever label it has.
     */
    public final void updateRegainState() {
        String account = accountEdit.getText().toString().trim();
        boolean noAccount = account.isEmpty();
        regainButton.setEnabled(!noAccount);
        if (noAccount) {
            regainButton.setText(R.string.get_verify_code);
        }
    }

    public final void updateAreaNumText() {
        // Example: areaNum 852 is shown as "+852".
        areaNumText.setText(String.format(Locale.getDefault(), "+%d", areaNum));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 with RESULT_OK and non-null data is used; a result without
        // phone_area falls back to 86.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            areaNum = data.getIntExtra("phone_area", 86);
            updateAreaNumText();
        }
    }

    @Override
    public void onVerifyCodeSent(int type, int code) {
        // type is not used. Result 0 swaps the resend button for a countdown from 60, result 10429
        // only shows a toast, and any other result leaves the views unchanged.
        if (code == 0) {
            remainSecondsText.setVisibility(View.VISIBLE);
            regainButton.setVisibility(View.GONE);
            countDownTimer.start(60);
        } else if (code == 10429) {
            CommonUtils.showShortToast(CommonUtils.getStringById(R.string.send_captcha_frequently));
        }
    }

    public final View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View view) {
            // Back and go-login both just finish the host activity.
            if (view.getId() == R.id.btn_back || view.getId() == R.id.btn_go_login) {
                activity.finish();
            } else if (view.getId() == R.id.btn_regain) {   // 重新获取
                CommonUtils.hideSoftInputFromView(regainButton);
                // In register mode no code is requested until the agreement is ticked.
                if (isRegisterMode() && !agreeCheckBox.isChecked()) {
                    CommonUtils.showShortToast(CommonUtils.getStringById(R.string.alert_read_login_agreement));
                    return;
                }
                // 区号按钮隐藏时不带区号
                int area = areaNumButton.getVisibility() == View.VISIBLE ? areaNum : 0;
                String account = StringUtils.getText(accountEdit);
                // checkAccount must accept the area and account before any request is made. The
                // captcha type is 1 when registering and 5 when resetting.
                if (checkAccount(area, account)) {
                    presenter.requestCaptcha(isRegisterMode() ? 1 : 5, account, area);
                }
            } else if (view.getId() == R.id.btn_next) {     // 设置新密码
                CommonUtils.hideSoftInputFromView(nextButton);
                String pwd = pwdEdit.getText().toString().trim();
                // Length is measured after trimming, so "  abc12  " counts as 5 and is rejected
                // with a toast.
                if (pwd.length() < 6) {
                    CommonUtils.showShortToast(CommonUtils.getStringById(R.string.hint_set_login_pwd));
                    return;
                }
                if (isRegisterMode()) {
                    // 注册
                    String account = StringUtils.getText(accountEdit);
                    // pwdEncrypted holds the password text as read from the field; the register
                    // form stores its sha256 digest under "password".
                    String pwdEncrypted = StringUtils.getText(pwdEdit);
                    String verifyCode = StringUtils.getText(verifyCodeEdit);

                    HashMap<String, String> formMap = new HashMap<>();
                    // Email accounts send email, emailCode and name; phone accounts send phone,
                    // smsCode, name and area. In both forms name is the account itself. The phone
                    // form sends areaNum whether or not the area button is visible.
                    if (isEmailAccount(account)) {
                        formMap.put("email", account);
                        formMap.put("password", CommonUtils.sha256(pwdEncrypted));
                        formMap.put("emailCode", verifyCode);
                        formMap.put("name", account);
                    } else {
                        formMap.put("phone", account);
                        formMap.put("password", CommonUtils.sha256(pwdEncrypted));
                        formMap.put("smsCode", verifyCode);
                        formMap.put("name", account);
                        formMap.put("area", String.valueOf(areaNum));
                    }

                    boolean isByEmail = isEmailAccount(account);
                    TaskRunner.execute(new RegisterTask(presenter, isByEmail, formMap));
                } else {
                    // 重置密码
                    String account = StringUtils.getText(accountEdit);
                    String pwdEncrypted = StringUtils.getText(pwdEdit);
                    String verifyCode = StringUtils.getText(verifyCodeEdit);

                    boolean isByEmail = isEmailAccount(account);
                    // The reset task takes its values as separate arguments rather than a form
                    // map: the field text for the password and areaNum as well.
                    TaskRunner.execute(new ResetPasswordTask(presenter, isByEmail, account, verifyCode, pwdEncrypted, areaNum));
                }
            } else if (view.getId() == R.id.btn_clear_account) {
                // Clearing the field fires the account text watcher like any other edit.
                accountEdit.setText("");
            } else if (view.getId() == R.id.btn_clear_pwd) {
                pwdEdit.setText("");
            } else if (view.getId() == R.id.btn_area_num) {
                // Request code 2 here must match the check in onActivityResult.
                FgtActivity.startFreeFragmentForResult(RegisterFragment.this, 33, 2);
            }
        }
    };

    @Override
    public void onLoginFailed() {
        // A failed login is passed to LoginViewHelper.handleLoginStart with this view.
        LoginViewHelper.handleLoginStart(this);
    }

    @Override
    public void onLoginFlag(int code, boolean remind) {
        // Only result 0 reveals the go-login link; any other result leaves it as it is.
        if (code == 0) {
            goLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserInfo(UserProfile info) {
        handleUserInfo(info);
    }

    @Override
    public void onLoginResult(int code, boolean isUserInfo, HashMap<String, String> formMap) {
        // On success the new account logs in straight away. With isUserInfo, the form's email goes
        // to a LoginTask; otherwise the form's phone goes to presenter.submitAsync with areaNum.
        // The password is read again from pwdEdit, so the field must still hold it. Any result
        // other than 0 does nothing here.
        if (code == 0) {
            if (isUserInfo) {
                String account = formMap.get("email");
                String password = StringUtils.getText(pwdEdit);
                TaskRunner.execute(new LoginTask(presenter, account, password, true));
            } else {
                String account = formMap.get("phone");
                String password = StringUtils.getText(pwdEdit);
                presenter.submitAsync(account, password, areaNum, true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_re_verify, container, false);
        // The inflated layout gets status-bar padding before it is returned.
        CommonUtils.addStatusBarPadding(getActivity(), view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each reference is set to null after cleanup, so a repeated call skips both steps.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }
}
