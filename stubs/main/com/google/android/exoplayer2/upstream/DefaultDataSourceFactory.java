// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory (ExoPlayer is not served here).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Data sources for local files, assets, content URIs and HTTP, with the given user agent.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }
}
