// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy (ExoPlayer is not served here).
package com.google.android.exoplayer2.upstream;

/**
 * Decides how load errors are retried.
 */
public interface LoadErrorHandlingPolicy {
}
