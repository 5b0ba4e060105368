package com.welvavia.rtc.api;

/**
 * Network quality test against a server before joining.
 */
public interface RtcNetworkManager {

    /**
     * Result of a network test.
     */
    class NetworkQuality {
        public Constants.QualityRating rating;
        public float txLoss;
        public float rxLoss;
        public int rtt;
    }

    interface Callback {
        void onNetworkTestComplete(NetworkQuality quality);
    }

    /**
     * The result arrives later through callback.onNetworkTestComplete, not in the returned
     * QResult.
     */
    Constants.QResult startNetworkTest(String serverHost, Callback callback);

    Constants.QResult stopNetworkTest();
}
