/*
 * Delivers the result code of an account-info request to the profile view's onCodeSent, skipping
 * delivery when the view has been released or collected since the post.
 */
package app.account.presenter;

public final class AccountInfoResultTask implements Runnable {

    public final AccountInfoTask task;

    public final int code;

    public AccountInfoResultTask(AccountInfoTask task, int code) {
        this.task = task;
        this.code = code;
    }

    @Override
    public final void run() {
        AccountInfoTask task = this.task;
        int code = this.code;
        if (task.presenter.getView() != null) {
            task.presenter.getView().onCodeSent(code);
        }
    }
}
