// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.source.MediaSource (ExoPlayer is not served here).
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

/**
 * Media a player can prepare.
 */
public interface MediaSource {

    MediaItem getMediaItem();
}
