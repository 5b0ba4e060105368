// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.extractor.mp3.Mp3Extractor (ExoPlayer is not served here).
package com.google.android.exoplayer2.extractor.mp3;

import com.google.android.exoplayer2.extractor.Extractor;

/**
 * Extractor for MP3 streams.
 */
public final class Mp3Extractor implements Extractor {
    public final int flags;

    public Mp3Extractor(int flags) {
        this.flags = flags;
    }
}
