/*
 * Runs a network quality test through native code and reports the outcome as a NetworkQuality
 * object. startNetworkTest keeps the callback and passes this object as the native callback.
 * onNetworkTestComplete then packs the four raw values and forwards them, and stopNetworkTest ends
 * the test and drops the callback.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcNetworkManager;

public class RtcNetworkMgrImpl implements RtcNetworkManager, RtcNetworkMgrCallback {
    private final long mNativeHandle;
    private Callback mCallback;

    public RtcNetworkMgrImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public Constants.QResult startNetworkTest(String serverHost, Callback callback) {
        mCallback = callback;
        // The callback is stored before the native start, so a result delivered during that call
        // still finds it.
        return Constants.QResult.valueOf(startNetworkTest(mNativeHandle, serverHost, this));
    }

    @Override
    public Constants.QResult stopNetworkTest() {
        Constants.QResult ret = Constants.QResult.valueOf(stopNetworkTest(mNativeHandle));
        // Cleared only after the native stop returns; any result arriving later fails the null
        // check in onNetworkTestComplete and is ignored.
        mCallback = null;
        return ret;
    }

    private native int startNetworkTest(long handle, String serverHost, RtcNetworkMgrCallback callback);

    private native int stopNetworkTest(long handle);

    @Override
    public void onNetworkTestComplete(int qRating, float txLoss, float rxLoss, int rtt) {
        if (mCallback != null) {
            NetworkQuality quality = new NetworkQuality();
            quality.rating = ToQualityRating(qRating);
            quality.txLoss = txLoss;
            quality.rxLoss = rxLoss;
            quality.rtt = rtt;
            mCallback.onNetworkTestComplete(quality);
        }
    }


    /**
     * Performs a linear search over QualityRating by getValue; a value that matches no constant
     * yields Unavailable.
     */
    public static Constants.QualityRating ToQualityRating(int value) {
        Constants.QualityRating qualityRating = Constants.QualityRating.Unavailable;
        for (Constants.QualityRating rating : Constants.QualityRating.values()) {
            if (rating.getValue() == value) {
                qualityRating = rating;
                break;
            }
        }
        return qualityRating;
    }
}
