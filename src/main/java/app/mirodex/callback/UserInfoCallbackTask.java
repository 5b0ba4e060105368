/*
 * Stores an SDK and a UserInfo. The listener is looked up on the SDK only when the task runs, not
 * when it is built.
 */
package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers onUserAdded with the captured reference. Nothing happens when no listener is set.
 */
public final class UserInfoCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    /**
     * Shared with whoever built the task, so field changes made before run are what onUserAdded
     * receives.
     */
    public final MirodexListener.UserInfo userInfo;

    public UserInfoCallbackTask(PanoMirodexSdk panoMirodexSdk, MirodexListener.UserInfo userInfo) {
        this.sdk = panoMirodexSdk;
        this.userInfo = userInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PanoMirodexSdk panoMirodexSdk = this.sdk;
        MirodexListener.UserInfo userInfo = this.userInfo;
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onUserAdded(userInfo);
        }
    }
}
