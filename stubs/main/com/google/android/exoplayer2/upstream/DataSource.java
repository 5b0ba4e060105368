// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.upstream.DataSource (ExoPlayer is not served here).
package com.google.android.exoplayer2.upstream;

/**
 * Reads media data.
 */
public interface DataSource {

    /**
     * Creates data sources.
     */
    interface Factory {
    }
}
