// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.trackselection.TrackSelectionArray (ExoPlayer is not served here).
package com.google.android.exoplayer2.trackselection;

/**
 * The tracks chosen for each renderer.
 */
public final class TrackSelectionArray {
}
