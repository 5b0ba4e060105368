package app.presenter.view;

import app.presenter.BaseView;

/**
 * Callbacks that take a count, a result code or a message.
 * A screen overrides only the callbacks it shows; the others do nothing.
 */
public interface CodeView extends BaseView {
    default void onCodeSent(int count) {
    }

    default void onCodeVerified(int result) {
    }

    default void onCodeFailed(String message) {
    }
}
