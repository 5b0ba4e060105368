/*
 * Hands the exchangeId from a successful renewal request to the view's onCodeFailed callback, only
 * while the view is still attached.
 */
package app.account.presenter;

public final class VipSiteTokenSuccessTask implements Runnable {

    public final VipSiteTokenTask task;

    public final String exchangeId;

    public VipSiteTokenSuccessTask(VipSiteTokenTask task, String exchangeId) {
        this.task = task;
        this.exchangeId = exchangeId;
    }

    @Override
    public final void run() {
        VipSiteTokenTask task = this.task;
        String exchangeId = this.exchangeId;
        if (task.presenter.getView() != null) {
            task.presenter.getView().onCodeFailed(exchangeId);
        }
    }
}
