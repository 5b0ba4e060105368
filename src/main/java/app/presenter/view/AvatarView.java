package app.presenter.view;

import app.presenter.BaseView;

/**
 * Callback reporting that the logout finished.
 */
public interface AvatarView extends BaseView {
    void onLoggedOut(boolean success);
}
