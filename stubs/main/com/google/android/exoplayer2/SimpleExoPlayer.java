// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer is not served here; nothing is decoded).
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player that keeps ExoPlayer's state (media item, play-when-ready, playback state, repeat
 * mode, position) and tells its listeners about changes, without decoding anything. The position
 * follows the clock while playing.
 */
public class SimpleExoPlayer implements Player {

    /**
     * Builds a player.
     */
    public static final class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    private final Context context;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private MediaItem mediaItem;
    private SurfaceHolder surfaceHolder;
    private int videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady = false;
    private int repeatMode = REPEAT_MODE_OFF;
    /**
     * Position at the last state change, and the clock time it was taken at.
     */
    private long basePositionMs = 0;
    private long baseRealtimeMs = 0;

    protected SimpleExoPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void setVideoScalingMode(int videoScalingMode) {
        this.videoScalingMode = videoScalingMode;
    }

    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        basePositionMs = 0;
        baseRealtimeMs = SystemClock.elapsedRealtime();
    }

    /**
     * With a media item set the player becomes ready at once.
     */
    public void prepare() {
        // The stub jumps straight to STATE_READY with no buffering step, and stays idle when no
        // media item is set.
        if (mediaItem != null) {
            setPlaybackState(STATE_READY);
        }
    }

    /**
     * Takes the source's media item and prepares it, as prepare() does.
     */
    public void prepare(MediaSource mediaSource) {
        setMediaItem(mediaSource.getMediaItem());
        prepare();
    }

    /**
     * There is one window, so the window index is always 0.
     */
    public int getCurrentWindowIndex() {
        return 0;
    }

    /**
     * The stub ignores the window index; the library seeks within that window and throws
     * IllegalSeekPositionException for an index outside the timeline.
     */
    public void seekTo(int windowIndex, long positionMs) {
        seekTo(positionMs);
    }

    /**
     * Nothing is decoded, so the duration is unknown (C.TIME_UNSET).
     */
    public long getDuration() {
        return Long.MIN_VALUE + 1;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        basePositionMs = getCurrentPosition();
        baseRealtimeMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
            listener.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode == repeatMode) {
            return;
        }
        this.repeatMode = repeatMode;
        for (EventListener listener : listeners) {
            listener.onRepeatModeChanged(repeatMode);
        }
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void seekTo(long positionMs) {
        basePositionMs = Math.max(0, positionMs);
        baseRealtimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    public long getCurrentPosition() {
        if (playWhenReady && playbackState == STATE_READY) {
            // While ready and playing, the position grows with the clock without bound, because
            // nothing marks an end; the library stops at the media's end and enters STATE_ENDED
            // unless a repeat mode loops it.
            return basePositionMs + SystemClock.elapsedRealtime() - baseRealtimeMs;
        }
        return basePositionMs;
    }

    @Override
    public void release() {
        listeners.clear();
        videoListeners.clear();
        mediaItem = null;
        surfaceHolder = null;
        playbackState = STATE_IDLE;
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        basePositionMs = getCurrentPosition();
        baseRealtimeMs = SystemClock.elapsedRealtime();
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
            listener.onPlaybackStateChanged(state);
        }
    }
}
