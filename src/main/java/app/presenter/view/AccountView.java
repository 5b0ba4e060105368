/*
 * Callback for an account check, reporting updated and complete flags plus an index.
 */
package app.presenter.view;

import app.presenter.BaseView;

public interface AccountView extends BaseView {
    void onAccountChecked(boolean updated, boolean complete, int index);
}
