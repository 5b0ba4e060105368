/*
 * Shows the signed-in account on the account management screen and hands logout off to a
 * presenter. onCreateView reads the session profile from ServerConfig once and shows the phone,
 * email and SSO rows only for non-empty values. With no session, every row keeps its layout
 * default. accountTask stays null until a presenter is assigned, and onDestroy releases it only if
 * one exists. onLoggedOut closes the loading dialog and sends the app to the login screen.
 */
package app.settings.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;

import app.account.presenter.LogoutPresenter;
import app.core.ServerConfig;
import app.net.cmd.UserProfile;
import app.presenter.view.AvatarView;
import app.room.dialog.TwoButtonDialog;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

public class AccountFragment extends BaseFragment implements AvatarView {

    /**
     * Null until a click handler such as AccountLogoutClickListener creates it.
     */
    public LogoutPresenter accountTask;
    public TwoButtonDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        CommonUtils.addStatusBarPadding(getActivity(), view.findViewById(R.id.v_title_bar));

        AppCompatTextView tvPhone = view.findViewById(R.id.tv_username);
        AppCompatTextView tvSso = view.findViewById(R.id.tv_sso);
        AppCompatTextView tvEmail = view.findViewById(R.id.tv_email);

        View vgPhone = view.findViewById(R.id.v_phone);
        View vgEmail = view.findViewById(R.id.v_email);
        View vgSso = view.findViewById(R.id.v_sso);

        TextView titleView = view.findViewById(R.id.common_title);

        view.findViewById(R.id.common_back).setOnClickListener(new BackClickListener(this));
        view.findViewById(R.id.btn_logout).setOnClickListener(new LogoutClickListener(this));
        view.findViewById(R.id.btn_account_cancel).setOnClickListener(new OpenPageClickListener(this));

        titleView.setText(R.string.account_manage);

        // The session is read only at view creation, so a change made while this screen is open
        // shows only when the view is rebuilt.
        UserProfile userInfo = ServerConfig.Holder.INSTANCE.session;
        if (userInfo != null) {
            // Each of the three rows follows the same rule: VISIBLE with its value when non-empty,
            // GONE when null or empty. For example, a phone-only account shows just the phone row.
            if (!TextUtils.isEmpty(userInfo.phone)) {
                vgPhone.setVisibility(View.VISIBLE);
                tvPhone.setText(userInfo.phone);
            } else {
                vgPhone.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(userInfo.email)) {
                vgEmail.setVisibility(View.VISIBLE);
                tvEmail.setText(userInfo.email);
            } else {
                vgEmail.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(userInfo.ssoIdentity)) {
                vgSso.setVisibility(View.VISIBLE);
                tvSso.setText(userInfo.ssoIdentity);
            } else {
                vgSso.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release runs only if a presenter was created, so closing the screen without logging out
        // skips it.
        if (accountTask != null) {
            accountTask.release();
        }
    }

    /**
     * 退出登录的回调
     */
    @Override
    public void onLoggedOut(boolean flag) {
        // Dismisses the dialog only if it is showing, then opens the login screen whatever the
        // flag holds.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        App.instance.openLoginScreen();
    }
}
