// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.upstream.TransferListener (ExoPlayer is not served here).
package com.google.android.exoplayer2.upstream;

/**
 * Told about data transfers.
 */
public interface TransferListener {
}
