/*
 * Binds BasePresenter to CodeView so getView returns that view type.
 */
package app.presenter.view;

import app.presenter.BasePresenter;

public abstract class CommonPresenter extends BasePresenter<CodeView> {

    public CommonPresenter(CodeView view) {
        super(view);
    }
}
