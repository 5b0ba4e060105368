// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.upstream.DefaultBandwidthMeter (ExoPlayer is not served here; nothing is measured).
package com.google.android.exoplayer2.upstream;

/**
 * Estimates bandwidth from the transfers it is told about.
 */
public final class DefaultBandwidthMeter implements TransferListener {

    public DefaultBandwidthMeter() {
    }
}
