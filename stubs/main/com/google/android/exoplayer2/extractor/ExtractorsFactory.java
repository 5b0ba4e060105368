// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.extractor.ExtractorsFactory (ExoPlayer is not served here).
package com.google.android.exoplayer2.extractor;

/**
 * Supplies the extractors a media source tries on a stream.
 */
public interface ExtractorsFactory {
    Extractor[] createExtractors();
}
