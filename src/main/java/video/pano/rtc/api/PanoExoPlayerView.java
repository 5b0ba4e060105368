/*
 * Plays a media URL with ExoPlayer on a SurfaceView, with a PlayerControlView stacked over it, and
 * keeps play state and position in step with a native peer identified by mNativeHandle and
 * mShapeId. The constructor builds the surface, the controller and the player. setMediaUrl loads
 * the media, and updatePlayerStatus applies remote play, seek and repeat commands. Player
 * callbacks and a repeating handler message report the local state back through
 * onSyncPlayerStatus. close and detach release the player and zero the handle, so setMediaUrl and
 * updatePlayerStatus, which use mPlayer directly, must run before either.
 */
package video.pano.rtc.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.video.VideoListener;

import video.pano.rtc.impl.PLogger;

public class PanoExoPlayerView extends PanoPlayerView implements SurfaceHolder.Callback, VideoListener,
        Player.EventListener {
    private static final String TAG = "PanoExoPlayerView";
    private final SurfaceView mSurfaceView;
    private final PlayerControlView mController;
    private SimpleExoPlayer mPlayer;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Target position in milliseconds, taken from the seconds value last passed to
     * updatePlayerStatus.
     */
    private int mSyncTS = 0;

    /**
     * Drift tolerance in milliseconds: during playback, a position within ±3000 ms of the target
     * needs no seek.
     */
    private static final int kDefaultPlayReseekInterval = 3000;
    private static final int SHOW_CONTROLLER = 1;
    private static final int HIDE_CONTROLLER = 2;
    private static final int UPDATE_PROGRESS = 3;

    public PanoExoPlayerView(Context context) {
        this(context, null);
    }


    public PanoExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context,attrs);
        // The player gets this surface only in surfaceCreated, so the callback must be registered
        // here.
        mSurfaceView.getHolder().addCallback(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(mSurfaceView, params);
        mController = new PlayerControlView(context, null, 0, null);
        // A non-positive timeout keeps the controller visible indefinitely until
        // onVideoSizeChanged sets a real timeout.
        mController.setShowTimeoutMs(0);
        addView(mController,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initPlayer(context);
    }

    /**
     * Uses the constructing thread's looper. UPDATE_PROGRESS re-posts itself every 3000 ms only
     * while playWhenReady is true, so the loop ends on pause, on release or when stopPlay removes
     * it.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    if (mPlayer != null) {
                        updateTime();
                        if (mPlayer.getPlayWhenReady()) {
                            mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 3000);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Kept only so it can be passed to the native error callback.
     */
    private String mMediaUrl = "";
    /**
     * Last desired play state, set by remote updates and overwritten with the player's state in
     * syncPlayerStatus.
     */
    private boolean mIsPlay = false;
    private void initPlayer(Context context) {
        PLogger.i(TAG, "initPlayer "+ this);
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
        mPlayer = player;
        // Video renderers scale to fit; the surface itself is sized to the video's aspect ratio.
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        mController.setPlayer(mPlayer);
        mPlayer.addListener(this);
        mPlayer.addVideoListener(this);
    }

    /**
     * Always seeks when paused, so a paused frame matches the remote position. During play with
     * ts=10000, pos 12500 lies inside 7000..13000 and no seek happens, while pos 13500 lies
     * outside it and triggers a seek.
     */
    private boolean needSeekToTS(int ts, boolean play) {
        long pos = mPlayer.getCurrentPosition();
        return !play || pos < ts - kDefaultPlayReseekInterval || pos > ts + kDefaultPlayReseekInterval;
    }

    private void syncPlayerStatus(long pos) {
        // Reports while playing, or on the first call after playing stops. When playing turns to
        // paused, mIsPlay is still true, so false is reported once and mIsPlay is cleared, and
        // later paused calls are skipped.
        if (mPlayer.getPlayWhenReady() || mIsPlay) {
            mIsPlay = mPlayer.getPlayWhenReady();
            if (mNativeHandle != 0) {
                // playback state 1: idle
                onSyncPlayerStatus(mNativeHandle, mShapeId, mIsPlay, pos /1000.f, mPlayer.getPlaybackState() == 1);
            }
        }
    }

    private void updateSurfaceViewSize() {
        // Fits the video inside the view while keeping its aspect ratio, and the centre gravity
        // from the constructor centres the result. Example: a 1000x1000 view and 1920x1080 video
        // give 1920*1000 > 1080*1000, so height = 1080*1000/1920 = 562 with integer division.
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            int width = getWidth();
            int height = getHeight();
            if (mVideoWidth * height > mVideoHeight * width) {
                height = mVideoHeight * width / mVideoWidth;
            } else {
                width = mVideoWidth * height / mVideoHeight;
            }

            ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
            // Sizes are written only for FrameLayout params, but the params are always set again
            // to request a layout.
            if (lp instanceof FrameLayout.LayoutParams) {
                lp.width = width;
                lp.height = height;
            }
            mSurfaceView.setLayoutParams(lp);

        }
    }

    private void updateTime() {
        long pos = mPlayer.getCurrentPosition();
        syncPlayerStatus(pos);
    }

    @Override
    public void close() {
        PLogger.i(TAG, "close");
        // The handle is zeroed first, so any later syncPlayerStatus skips the native report.
        mNativeHandle = 0;
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Same teardown as close, but through stopPlay, which also cancels the progress loop.
        mNativeHandle = 0;
        stopPlay();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    public void onTimelineChanged(Timeline timeline, int reason) {
        PLogger.i(TAG, "onTimelineChanged "+reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        PLogger.i(TAG, "onPlayWhenReadyChanged "+playWhenReady+","+reason);
        // Starting playback begins the periodic progress reports, and the current state is also
        // reported at once.
        if (playWhenReady) {
            mHandler.sendEmptyMessage(UPDATE_PROGRESS);
        }
        long pos = mPlayer.getCurrentPosition();
        syncPlayerStatus(pos);
    }

    public void onPlaybackStateChanged(int state) {
        PLogger.i(TAG, "onPlaybackStateChanged "+state);
        // state 3: ready
        if (3 == state) {
            boolean play = mPlayer.getPlayWhenReady();
            if (play != mIsPlay) {
                PLogger.i(TAG, "onPlayerStateChanged set Play");
                mPlayer.setPlayWhenReady(play);
            }
        }
        // state 4: ended
        if (4 == state) {
            // On end, playWhenReady is cleared and the final position reported so the native side
            // sees playback as stopped; syncPlayerStatus then clears mIsPlay.
            mPlayer.setPlayWhenReady(false);
            // Reports the final position and stopped state, which also clears mIsPlay.
            long pos = mPlayer.getCurrentPosition();
            syncPlayerStatus(pos);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        PLogger.i(TAG, "onRepeatModeChanged "+repeatMode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        PLogger.i(TAG, "onPlayerError ");
        error.printStackTrace();
        // Forwards the error text with the URL being played.
        onPlayerError(mNativeHandle, mShapeId, mMediaUrl, error.getMessage());
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        PLogger.i(TAG, "onPositionDiscontinuity "+reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /* VideoListener interfaces */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        PLogger.i(TAG, "onVideoSizeChanged "+width+","+height);
        mVideoWidth = width;
        mVideoHeight = height;
        // The resize touches layout, so it is posted to the view's UI thread. Once the video size
        // is known, the controller auto-hides after 5000 ms.
        post(() -> {
            mController.setShowTimeoutMs(5000);
            updateSurfaceViewSize();
        });
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {

    }

    @Override
    public void onRenderedFirstFrame() {
        PLogger.i(TAG, "onRenderedFirstFrame");
    }
    @Override
    public void setMediaUrl(String mediaUrl) {
        mMediaUrl = mediaUrl;
        // prepare only loads the media, and playback starts when updatePlayerStatus sets
        // playWhenReady.
        MediaItem mediaItem = MediaItem.fromUri(mediaUrl);
        mPlayer.setMediaItem(mediaItem);
        mPlayer.prepare();
    }

    @Override
    public void stopPlay(){
        PLogger.i(TAG, "stopPlay");
        mHandler.removeMessages(UPDATE_PROGRESS);
        // Clearing playWhenReady only when set avoids an extra play-state callback.
        if (mPlayer!= null && mPlayer.getPlayWhenReady()) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        PLogger.i(TAG, "surfaceChanged "+width+","+height);
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        PLogger.i(TAG, "surfaceCreated");
        if (mPlayer != null) {
            // Hands the ready surface to the player, which renders into it from then on.
            mPlayer.setVideoSurfaceHolder(mSurfaceView == null ? null : mSurfaceView.getHolder());
        }
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PLogger.i(TAG, "onTouch");
                if (mController != null) {
                    mController.show();
                }
                // Returning false leaves the touch unconsumed after the controller is shown.
                return false;
            }
        });
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        PLogger.i(TAG, "surfaceDestroyed");
    }

    @Override
    public void updatePlayerStatus(boolean play, float ts, boolean repeatOne) {
        PLogger.i(TAG, "updatePlayerStatus " + play + ", ts:" + ts + ", "+ repeatOne);
        // Play state is applied before the seek check, so needSeekToTS judges against the new
        // state.
        mIsPlay = play;
        if (!mPlayer.getPlayWhenReady() && mIsPlay) {
            mPlayer.setPlayWhenReady(true);
            PLogger.i(TAG, "updatePlayerStatus start play");
        }
        if (mPlayer.getPlayWhenReady() && !mIsPlay) {
            mPlayer.setPlayWhenReady(false);
            PLogger.i(TAG, "updatePlayerStatus stop play");
        }
        // Seconds become milliseconds, for example ts=12.5 gives 12500.
        mSyncTS = (int)(ts * 1000);
        if (needSeekToTS(mSyncTS, mIsPlay)) {
            mPlayer.seekTo(mSyncTS);
        }
        // repeat mode 1: repeat one, 0: off
        mPlayer.setRepeatMode(repeatOne ? 1 : 0);
    }


    @Override
    public void updateSize() {
        // Re-fits the surface to the current view size using the last known video dimensions.
        updateSurfaceViewSize();
    }
    /**
     * Native callbacks are static and receive the handle and shape id explicitly, and callers pass
     * the fields of this view.
     */
    public static native void onPlayerError(long nativeHandle, String shapeId, String mediaUrl, String errorMsg);
    public static native void onSyncPlayerStatus(long nativeHandle, String shapeId, boolean isPlay, float ts, boolean idle);
}
