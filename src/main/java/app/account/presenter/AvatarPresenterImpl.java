/*
 * Concrete presenter for the avatar upload, bound to a MessageView through OrderPresenter.
 */
package app.account.presenter;

import app.presenter.view.MessageView;
import app.presenter.view.OrderPresenter;

public class AvatarPresenterImpl extends OrderPresenter {

    public AvatarPresenterImpl(MessageView view) {
        super(view);
    }
}
