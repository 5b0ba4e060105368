// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.source.TrackGroupArray (ExoPlayer is not served here).
package com.google.android.exoplayer2.source;

/**
 * The track groups the media exposes.
 */
public final class TrackGroupArray {

    public static final TrackGroupArray EMPTY = new TrackGroupArray();
}
