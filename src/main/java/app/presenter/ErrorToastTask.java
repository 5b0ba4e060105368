/*
 * Shows a presenter's error message as a short toast, falling back to the server_error string when
 * the message is null. It shows nothing once the presenter's view is gone.
 */
package app.presenter;

import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;

public final class ErrorToastTask implements Runnable {
    public final BasePresenter presenter;
    public final String message;

    public ErrorToastTask(BasePresenter presenter, String message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public final void run() {
        BasePresenter presenter = this.presenter;
        String message = this.message;
        if (presenter.getView() != null) {
            String text = message;
            if (message == null) {
                text = App.instance.getString(R.string.server_error);
            }
            CommonUtils.showShortToast(text);
        }
    }
}
