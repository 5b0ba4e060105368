/*
 * Binds BasePresenter to MessageView so getView returns that view type.
 */
package app.presenter.view;

import app.presenter.BasePresenter;

public abstract class OrderPresenter extends BasePresenter<MessageView> {

    public OrderPresenter(MessageView view) {
        super(view);
    }
}
