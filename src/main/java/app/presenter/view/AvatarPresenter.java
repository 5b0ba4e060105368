/*
 * Binds BasePresenter to AvatarView so getView returns that view type.
 */
package app.presenter.view;

import app.presenter.BasePresenter;

public abstract class AvatarPresenter extends BasePresenter<AvatarView> {
    public AvatarPresenter(AvatarView view) {
        super(view);
    }
}
