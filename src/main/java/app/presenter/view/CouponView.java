/*
 * Callback that hands a coupon count to the screen implementing it.
 */
package app.presenter.view;

import app.presenter.BaseView;

public interface CouponView extends BaseView {
    void onCouponCount(int count);
}
