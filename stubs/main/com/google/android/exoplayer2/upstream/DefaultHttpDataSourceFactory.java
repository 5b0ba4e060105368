// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory (ExoPlayer is not served here).
package com.google.android.exoplayer2.upstream;

/**
 * HTTP data sources with the given user agent, reporting transfers to the listener.
 */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;
    private final TransferListener listener;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
