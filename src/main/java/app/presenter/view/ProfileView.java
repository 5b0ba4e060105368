/*
 * Callbacks telling the screen whether its profile loaded or failed to load.
 */
package app.presenter.view;

import app.presenter.BaseView;

public interface ProfileView extends BaseView {
    void onProfileLoaded();

    void onProfileError();
}
