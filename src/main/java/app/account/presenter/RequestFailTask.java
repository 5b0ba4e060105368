/*
 * Reports a failed login request to the view: with a view attached, it shows the request-failed
 * toast if asked and then calls onLoginFailed; with none attached, it does nothing, not even the
 * toast.
 */
package app.account.presenter;

import com.welvavia.crm.R;

import app.presenter.view.LoginView;
import app.util.CommonUtils;

/**
 * Notification Result to UI.
 */
public final class RequestFailTask implements Runnable {
    public final LoginPresenter presenter;
    public final boolean showToast;

    public RequestFailTask(LoginPresenter presenter, boolean showToast) {
        this.presenter = presenter;
        this.showToast = showToast;
    }

    @Override
    public final void run() {
        LoginPresenter p = presenter;
        boolean toast = showToast;
        if (p.getView() != null) {
            if (toast) {
                CommonUtils.showShortToast(CommonUtils.getStringById(R.string.http_request_failed));
            }
            ((LoginView) p.getView()).onLoginFailed();
        }
    }
}
