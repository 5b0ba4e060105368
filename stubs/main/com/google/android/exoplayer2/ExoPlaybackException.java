// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.ExoPlaybackException (ExoPlayer is not served here).
package com.google.android.exoplayer2;

/**
 * An error that stopped playback.
 */
public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
