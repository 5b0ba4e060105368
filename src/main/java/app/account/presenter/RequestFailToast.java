/*
 * Stateless task that shows the request-failed toast; the one shared instance can be posted any
 * number of times.
 */
package app.account.presenter;

import com.welvavia.crm.R;

import app.util.CommonUtils;

/**
 * Shows the request failed toast.
 */
public final class RequestFailToast implements Runnable {
    public static final RequestFailToast instance = new RequestFailToast();

    @Override
    public final void run() {
        CommonUtils.showShortToast(CommonUtils.getStringById(R.string.http_request_failed));
    }
}
