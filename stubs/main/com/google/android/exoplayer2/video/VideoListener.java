// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.video.VideoListener (ExoPlayer is not served here).
package com.google.android.exoplayer2.video;

/**
 * Video size and first-frame events of a player.
 */
public interface VideoListener {

    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
    }

    default void onSurfaceSizeChanged(int width, int height) {
    }

    default void onRenderedFirstFrame() {
    }
}
