// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.C (constants; ExoPlayer is not served here).
package com.google.android.exoplayer2;

/**
 * Player constants.
 */
public final class C {

    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    private C() {
    }
}
