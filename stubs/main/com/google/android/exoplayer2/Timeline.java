// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.Timeline (ExoPlayer is not served here).
package com.google.android.exoplayer2;

/**
 * The structure of the media being played.
 */
public abstract class Timeline {
}
