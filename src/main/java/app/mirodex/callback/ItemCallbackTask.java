package app.mirodex.callback;

import com.welvavia.mirodex.PanoMirodexSdk;

/**
 * Delivers onUserRemoved with the captured UserInfo reference. The object is not copied, and nothing is
 * sent without a listener.
 */
public final class ItemCallbackTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final MirodexListener.UserInfo userInfo;

    public ItemCallbackTask(PanoMirodexSdk panoMirodexSdk, MirodexListener.UserInfo userInfo) {
        this.sdk = panoMirodexSdk;
        this.userInfo = userInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PanoMirodexSdk panoMirodexSdk = this.sdk;
        MirodexListener.UserInfo userInfo = this.userInfo;
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        if (mirodexListener != null) {
            mirodexListener.onUserRemoved(userInfo);
        }
    }
}
