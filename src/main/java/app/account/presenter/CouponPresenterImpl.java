package app.account.presenter;

import app.presenter.view.CouponPresenter;
import app.presenter.view.CouponView;

/**
 * Concrete presenter bound to a CouponView through CouponPresenter, adding nothing of its own.
 */
public class CouponPresenterImpl extends CouponPresenter {

    public CouponPresenterImpl(CouponView view) {
        super(view);
    }
}
