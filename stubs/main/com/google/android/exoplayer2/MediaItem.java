// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.MediaItem (ExoPlayer is not served here).
package com.google.android.exoplayer2;

/**
 * A piece of media to play, identified by its URI.
 */
public final class MediaItem {

    public final String uri;

    private MediaItem(String uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri);
    }
}
