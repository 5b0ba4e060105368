// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.extractor.DefaultExtractorsFactory (ExoPlayer is not served here).
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;

/**
 * Extractors for the common container formats.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {

    @Override
    public Extractor[] createExtractors() {
        // Only MP4 and MP3 here; the library also returns Matroska, TS, FLV, Ogg and other
        // extractors.
        return new Extractor[]{new Mp4Extractor(0), new Mp3Extractor(0)};
    }
}
