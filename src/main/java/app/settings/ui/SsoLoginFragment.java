/*
 * Screen where the user enters an email for single sign-on. onCreateView wires the back, clear and
 * login views, watches the email text through EmailCheckCallback and prefills the last address
 * saved under sso_email. onCouponCount receives the result: it dismisses any loading dialog, shows
 * an error for code 10404, and otherwise opens fragment 20 with an SSO info URL built from the
 * email. isEmailValid checks an address against a regex kept in resources.
 */
package app.settings.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.welvavia.crm.R;
import com.welvavia.crm.base.FgtActivity;

import java.util.regex.Pattern;

import app.account.presenter.CouponPresenterImpl;
import app.cache.TextChangeWatcher;
import app.core.PrefsStore;
import app.core.ServerConfig;
import common.text.StringUtils;
import app.presenter.view.CouponView;
import app.room.dialog.LoadingDialog;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

/**
 * SSO登录Fragment
 */
public class SsoLoginFragment extends BaseFragment implements CouponView {
    
    public EditText emailInput;
    public Button loginButton;
    public CouponPresenterImpl ssoPresenter;
    public LoadingDialog loadingDialog;

    public SsoLoginFragment() {
        // apiUrl is called when the fragment is constructed, and its return value is not kept.
        ServerConfig.Holder.INSTANCE.apiUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sso_login, container, false);
        
        // 添加状态栏填充
        CommonUtils.addStatusBarPadding(getActivity(), rootView.findViewById(R.id.v_title_bar));
        
        // 初始化视图
        emailInput = rootView.findViewById(R.id.et_email);
        
        // 返回按钮
        rootView.findViewById(R.id.v_back).setOnClickListener(new BackPressClickListener(this));
        
        // 清除按钮
        View clearBtn = rootView.findViewById(R.id.v_clear);
        // The clear view found here is also passed to EmailCheckCallback below.
        rootView.findViewById(R.id.v_clear).setOnClickListener(new ClearTextClickListener(this));
        
        // 登录按钮
        loginButton = rootView.findViewById(R.id.v_login);
        
        // 监听邮箱输入
        emailInput.addTextChangedListener(new TextChangeWatcher(new EmailCheckCallback(this, clearBtn)));
        
        // 登录按钮点击
        loginButton.setOnClickListener(new SendEmailClickListener(this));
        
        // 预填充上次输入的邮箱
        String lastEmail = PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getString("sso_email", "");
        // An empty saved value, including the default, leaves the input blank.
        if (!TextUtils.isEmpty(lastEmail)) {
            emailInput.setText(lastEmail);
        }
        // 保持键盘一直弹出
        CommonUtils.showSoftInputForView(emailInput);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        
        return rootView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCouponCount only dismisses the dialog; the field is cleared here.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
    @Override
    public void onCouponCount(int result) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // On 10404 the user stays on this screen and no fragment is opened.
        if (result == 10404) {
            CommonUtils.showShortToast(CommonUtils.getStringById(R.string.sso_email_error));
            return;
        }
        Bundle bundle = new Bundle();
        String email2 = StringUtils.getText(emailInput);
        // The %s in the template is filled with the encoded email below, and client is always 201.
        String ssoUrl = StringUtils.appendUrl(ServerConfig.Holder.INSTANCE,
            new StringBuilder(), "pollux/sso/info?email=%s&client=201");
        bundle.putString("url", String.format(ssoUrl, Uri.encode(email2, "@")));
        bundle.putString("email", email2);
        bundle.putBoolean("fragment_free", true);
        FgtActivity.startFragmentWithArgs(activity, 20, bundle);
    }
    
    /**
     * 检查邮箱格式
     */
    public final boolean isEmailValid(String email) {
        String pattern_email = getString(R.string.regex_email);
        // Null or empty input returns false before the regex runs; Pattern.matches needs the whole
        // string to match, not just a part of it.
        return email != null && email.length() > 0 && Pattern.matches(pattern_email, email);
    }
    
}
