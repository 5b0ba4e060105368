package app.account.presenter;

import com.welvavia.crm.R;

import java.util.Objects;

import app.presenter.BasePresenter;
import app.presenter.view.LoginView;
import app.util.CommonUtils;

/**
 * Notification Result to UI.
 */
public final class LoginFailTask implements Runnable {
    public final LoginPresenter presenter;
    public final boolean showToast;

    public LoginFailTask(LoginPresenter presenter, boolean showToast) {
        this.presenter = presenter;
        this.showToast = showToast;
    }

    @Override
    public final void run() {
        BasePresenter basePresenter = presenter;
        boolean toast = showToast;
        // As in RequestFailTask, a detached view gets no callback.
        Objects.requireNonNull(basePresenter);
        // The toast is only shown when the caller asked for it; the view callback runs either way
        // while the view is attached.
        if (toast) {
            CommonUtils.showShortToast(CommonUtils.getStringById(R.string.http_login_id_pwd_error));
        }
        if (basePresenter.getView() != null) {
            ((LoginView) basePresenter.getView()).onLoginFailed();
        }
    }
}
