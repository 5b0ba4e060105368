// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.source.ExtractorMediaSource (ExoPlayer is not served here; nothing is loaded).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/**
 * Media read from a URI by extractors: keeps the URI and the settings it was built with.
 */
public final class ExtractorMediaSource implements MediaSource {

    /**
     * Builds sources that share one data source factory and the same settings.
     */
    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;
        private ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        private LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        private int continueLoadingCheckIntervalBytes = 1024 * 1024;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public Factory setExtractorsFactory(ExtractorsFactory extractorsFactory) {
            this.extractorsFactory = extractorsFactory;
            return this;
        }

        public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
            this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
            return this;
        }

        public Factory setContinueLoadingCheckIntervalBytes(int continueLoadingCheckIntervalBytes) {
            this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
            return this;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory,
                    loadErrorHandlingPolicy, continueLoadingCheckIntervalBytes);
        }
    }

    private final MediaItem mediaItem;
    private final DataSource.Factory dataSourceFactory;
    private final ExtractorsFactory extractorsFactory;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    private final int continueLoadingCheckIntervalBytes;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            int continueLoadingCheckIntervalBytes) {
        // The stub only wraps the URI in a media item for the player; the data source factory,
        // extractors, error policy and check interval are stored but never read, whereas the
        // library uses them to load and parse the stream.
        this.mediaItem = MediaItem.fromUri(uri.toString());
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
