/*
 * Callback that lets a presenter hand a message string to its screen.
 */
package app.presenter.view;

import app.presenter.BaseView;

public interface MessageView extends BaseView {
    void showMessage(String message);
}
