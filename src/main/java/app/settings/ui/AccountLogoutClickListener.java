/*
 * Debounced logout click handler for AccountFragment. On the first click it creates a
 * LogoutPresenter and stores it in the fragment, so later clicks and onDestroy use that same
 * instance. It then runs a LogoutTask2 for it through TaskRunner.
 */
package app.settings.ui;

import android.view.View;

import app.account.presenter.LogoutPresenter;
import app.account.presenter.LogoutTask2;
import app.cache.DebouncedClickListener;
import app.cache.TaskRunner;

public class AccountLogoutClickListener extends DebouncedClickListener {

    public final AccountFragment accountFragment;

    public AccountLogoutClickListener(AccountFragment accountFragment) {
        this.accountFragment = accountFragment;
    }

    @Override
    public void onSingleClick(View v) {
        if (accountFragment.accountTask == null) {
            accountFragment.accountTask = new LogoutPresenter(accountFragment);
        }
        LogoutPresenter presenter = accountFragment.accountTask;
        TaskRunner.execute(new LogoutTask2(presenter));
    }
}
