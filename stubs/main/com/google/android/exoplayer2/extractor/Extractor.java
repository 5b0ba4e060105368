// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.extractor.Extractor (ExoPlayer is not served here).
package com.google.android.exoplayer2.extractor;

/**
 * Pulls samples out of one container format.
 */
public interface Extractor {
}
