/*
 * Send-email handler for SSO login. It hides the keyboard first. For a non-empty address that the
 * fragment judges valid, it shows a loading dialog and hands an SSO email check task to
 * TaskRunner. For any other input it shows an invalid-email toast.
 */
package app.settings.ui;

import android.text.TextUtils;
import android.view.View;

import com.welvavia.crm.R;

import common.text.StringUtils;
import app.account.presenter.CheckSsoEmailTask;
import app.account.presenter.CouponPresenterImpl;
import app.room.dialog.LoadingDialog;
import app.cache.TaskRunner;
import app.util.CommonUtils;

/**
 * 发送邮件按钮事件
 */
public final class SendEmailClickListener implements View.OnClickListener {
    public final SsoLoginFragment owner;

    public SendEmailClickListener(SsoLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        String emailAddress = StringUtils.getText(owner.emailInput);
        //隐藏键盘
        CommonUtils.hideSoftInput(owner.activity, owner.emailInput);
        if (!TextUtils.isEmpty(emailAddress) && owner.isEmailValid(emailAddress)) {
            // 邮箱有效
            if (null == owner.ssoPresenter)
                owner.ssoPresenter = new CouponPresenterImpl(owner);
            if (null == owner.loadingDialog)
                owner.loadingDialog = new LoadingDialog();
            owner.loadingDialog.showLoading(owner.getParentFragmentManager());
            CouponPresenterImpl presenter = owner.ssoPresenter;
            // The check task receives the fragment's presenter and the address that was read
            // above.
            TaskRunner.execute(new CheckSsoEmailTask(presenter, emailAddress));
        } else {
            CommonUtils.showShortToast(owner.getString(R.string.invalid_email));
        }
    }
}
