/*
 * Binds BasePresenter to CouponView so getView returns that view type.
 */
package app.presenter.view;

import app.presenter.BasePresenter;

public abstract class CouponPresenter extends BasePresenter<CouponView> {

    public CouponPresenter(CouponView view) {
        super(view);
    }
}
