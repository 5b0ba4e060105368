// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.ExoPlayerFactory (ExoPlayer is not served here).
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Creates players.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}
