/*
 * Callback reporting a setting change together with an online flag.
 */
package app.presenter.view;

import app.presenter.BaseView;

public interface SettingsView extends BaseView {
    void onSettingChanged(boolean isOnline);
}
