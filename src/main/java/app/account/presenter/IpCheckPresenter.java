/*
 * Lets an AccountView start a server check of whether the public IP counts as mainland; the answer
 * comes back through NotifyBoolIntTask.
 */
package app.account.presenter;

import app.presenter.view.AccountPresenter;
import app.presenter.view.AccountView;
import app.cache.TaskRunner;

public class IpCheckPresenter extends AccountPresenter {
    public IpCheckPresenter(AccountView view) {
        super(view);
    }

    public void checkMainlandIp() {
        TaskRunner.execute(new MainlandIpCheckTask(this));
    }
}
