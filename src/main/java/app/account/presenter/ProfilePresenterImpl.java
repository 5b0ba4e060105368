package app.account.presenter;

import app.presenter.view.CodeView;
import app.presenter.view.CommonPresenter;

/**
 * Concrete CodeView presenter that the account info, cancel and renewal tasks post through.
 */
public class ProfilePresenterImpl extends CommonPresenter {

    public ProfilePresenterImpl(CodeView view) {
        super(view);
    }

}
