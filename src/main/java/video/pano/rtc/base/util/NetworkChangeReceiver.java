package video.pano.rtc.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Turns CONNECTIVITY_ACTION broadcasts into NetworkChangeObserver calls. The sticky broadcast
 * delivered on registration and repeats of the same type are dropped, so the observer only hears
 * real changes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private NetworkChangeObserver mObserver;
    private NetworkUtils.NetworkType mLastType;

    public NetworkChangeReceiver(Context context) {
        // The starting type is read here, so a first broadcast reporting the same type is dropped.
        mLastType = NetworkUtils.getConnectivityStatus(context);
    }

    public void setNetworkChangeObserver(NetworkChangeObserver observer) {
        mObserver = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkUtils.NetworkType type = NetworkUtils.getConnectivityStatus(context);
        if (type == mLastType) {
            return;
        }
        // Updated even with no observer set, so a later observer is not told about an old change.
        mLastType = type;
        if (mObserver != null) {
            mObserver.onNetworkChanged(type);
        }
    }
}
