package com.welvavia.rtc.impl;

/**
 * Receiving side for the native network test; RtcNetworkMgrImpl hands itself to native code as this
 * type. The rating is the raw QualityRating value, losses are ratios and rtt is in milliseconds.
 */
public interface RtcNetworkMgrCallback {
    /**
     * Example: txLoss 0.05 is a 5% loss on the sending side.
     */
    void onNetworkTestComplete(int qRating, float txLoss, float rxLoss, int rtt);
}
