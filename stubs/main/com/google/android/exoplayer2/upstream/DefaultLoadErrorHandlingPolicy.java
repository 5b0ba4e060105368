// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy (ExoPlayer is not served here).
package com.google.android.exoplayer2.upstream;

/**
 * The default retry rules for load errors.
 */
public class DefaultLoadErrorHandlingPolicy implements LoadErrorHandlingPolicy {

    public DefaultLoadErrorHandlingPolicy() {
    }
}
