package app.presenter.view;

import app.presenter.BaseView;

/**
 * Callbacks that take a count, a result code or a message.
 */
public interface CodeView extends BaseView {
    void onCodeSent(int count);

    void onCodeVerified(int result);

    void onCodeFailed(String message);
}
