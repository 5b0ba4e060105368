/*
 * Presenter for an AvatarView that adds only a constructor to AvatarPresenter.
 */
package app.account.presenter;

import app.presenter.view.AvatarPresenter;
import app.presenter.view.AvatarView;

public class LogoutPresenter extends AvatarPresenter {
    public LogoutPresenter(AvatarView view) {
        super(view);
    }
}
