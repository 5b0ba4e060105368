// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.extractor.mp4.Mp4Extractor (ExoPlayer is not served here).
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.extractor.Extractor;

/**
 * Extractor for MP4 (non-fragmented) streams.
 */
public final class Mp4Extractor implements Extractor {
    public final int flags;

    public Mp4Extractor(int flags) {
        this.flags = flags;
    }
}
