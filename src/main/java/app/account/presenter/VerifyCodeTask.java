/*
 * Finishes a verification-code request. It always closes the progress dialog first. Then, if the
 * login view is still attached, it shows a failure toast when code is -1 and passes value and code
 * to onVerifyCodeSent.
 */
package app.account.presenter;

import app.presenter.BasePresenter;
import app.presenter.view.LoginView;
import app.util.CommonUtils;

import com.welvavia.crm.R;

public final class VerifyCodeTask implements Runnable {

    public final LoginPresenter presenter;

    public final int code;

    public final int value;

    public VerifyCodeTask(LoginPresenter presenter, int code, int value) {
        this.presenter = presenter;
        this.code = code;
        this.value = value;
    }

    @Override
    public final void run() {
        // Typed as a raw BasePresenter, so the view below needs a cast to LoginView.
        BasePresenter presenter = this.presenter;
        int code = this.code;
        int value = this.value;
        presenter.dismissProgress();
        if (presenter.getView() != null) {
            if (code == -1) {
                CommonUtils.showShortToast(CommonUtils.getStringById(R.string.verify_code_sent_failed));
            }
            ((LoginView) presenter.getView()).onVerifyCodeSent(value, code);
        }
    }
}
