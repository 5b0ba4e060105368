package video.pano.rtc.base.util;

/**
 * Told by NetworkChangeReceiver when the connection type changes.
 */
public interface NetworkChangeObserver {
    /**
     * Called only when the type differs from the last one the receiver saw.
     */
    void onNetworkChanged(NetworkUtils.NetworkType networkType);
}
