/*
 * Shows a URL-backed MediaPlayer video on a child SurfaceView and keeps its play state, position
 * and looping in step with native code through the inherited native handle and shape id. Native
 * code drives the view with setMediaUrl and updatePlayerStatus, while local control happens
 * through the MediaController, whose start, pause and seekTo each report the new state back via
 * onSyncPlayerStatus. Preparation is asynchronous, so the requested play flag and position are
 * held in fields and applied in onPrepared. A handler loop re-reports the position every 3 s while
 * playing, and close or detach clear the handle and release the player.
 */
package video.pano.rtc.api;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import video.pano.rtc.impl.PLogger;

public class PanoMediaPlayerView extends PanoPlayerView
        implements
        SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaController.MediaPlayerControl
        {

    private static final String TAG = "PanoMediaPlayerView";

    /**
     * Half-width in milliseconds of the window within which the local position counts as in step
     * with a requested one.
     */
    private static int kDefaultPlayReseekInterval = 3000;

    private final SurfaceView mSurfaceView;
    private final MediaController mediaController;
    private MediaPlayer mPlayer;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    private boolean mIsPrepared = false;
    /**
     * Last position requested by updatePlayerStatus, in milliseconds, applied again in onPrepared
     * when the source finishes preparing.
     */
    private int mSyncTS = 0;

    public PanoMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mSurfaceView = new SurfaceView(context, attrs);
        mSurfaceView.getHolder().addCallback(this);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(mSurfaceView, params);

        mediaController = new MediaController(context);
        mediaController.setAnchorView(this);
        mediaController.setMediaPlayer(this);

        initPlayer();
    }

    public PanoMediaPlayerView(Context context) {
        this(context, null);
    }

    private static final int SHOW_CONTROLLER = 1;
    private static final int HIDE_CONTROLLER = 2;
    private static final int UPDATE_PROGRESS = 3;
    private static final Object handleLock = new Object();

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view; UPDATE_PROGRESS reschedules itself every 3 s only while the player is still
     * playing, so pausing or stopping ends the loop.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SHOW_CONTROLLER:
                    mediaController.show();
                    break;

                case HIDE_CONTROLLER:
                    mediaController.hide();
                    break;

                case UPDATE_PROGRESS:
                    if(mPlayer == null)
                        break;
                    updateTime();
                    if(mPlayer.isPlaying())
                        mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 3000);
                    break;
            }
        }
    };

    private void initPlayer() {
        PLogger.i(TAG, "initPlayer");
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
    }

    public static native void onSyncPlayerStatus(long native_handle, String shareId, boolean isPlay, float ts, boolean loop);
    public static native void onPlayerError(long native_handle, String shareId, String url, String errorMsg);

    private String mMediaUrl = "";
    /**
     * Desired play state, set from native requests and refreshed from the player on each report;
     * onPrepared reads it to decide whether to start.
     */
    private boolean mIsPlay = false;
    private float mPlayTS = 0;

    /**
     * A seek is needed whenever playback is not requested, or when the current position is more
     * than 3000 ms from the target, e.g. target 10000 with current 12500 is kept, current 13500
     * triggers a seek.
     */
    private boolean needSeekToTS(int ts, boolean isPlay) {
        int curTS = mPlayer.getCurrentPosition();
        if(!isPlay || curTS < ts - kDefaultPlayReseekInterval || curTS > ts + kDefaultPlayReseekInterval)
            return true;
        return false;
    }

    /**
     * Skips the report only when the player is stopped and was not marked playing, so a
     * play-to-pause change is still reported once; the position is sent in seconds, e.g. 4500 ms
     * becomes 4.5.
     */
    private void syncPlayerStatus(int ts) {
        PLogger.i(TAG, "syncPlayerStatus " + ts + "," + mPlayer.isPlaying());
        if(!mPlayer.isPlaying() && !mIsPlay)
            return;
        mIsPlay = mPlayer.isPlaying();
        if(mNativeHandle != 0)
            onSyncPlayerStatus(mNativeHandle, mShapeId, mPlayer.isPlaying(), ts / 1000.0f, mPlayer.isLooping());
    }

    /**
     * Letterboxes the video inside this view: with a 1000x1000 view and 1920x1080 video, 1920*1000
     * exceeds 1080*1000, so the height becomes 1000*1080/1920 = 562 and the width stays 1000.
     */
    private void updateSurfaceViewSize() {
        // No size is known until onVideoSizeChanged reports one, and a zero would divide by zero
        // below.
        if (mVideoWidth == 0 || mVideoHeight == 0)
            return;

        int width = getWidth();
        int height = getHeight();
        if (mVideoWidth * height > mVideoHeight * width) {
            height = width * mVideoHeight / mVideoWidth;
        } else {
            width = height * mVideoWidth / mVideoHeight;
        }

        ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
        if (layoutParams instanceof LayoutParams) {
            layoutParams.width = width;
            layoutParams.height = height;
        }

        mSurfaceView.setLayoutParams(layoutParams);
    }

    private void updateTime() {
        syncPlayerStatus(mPlayer.getCurrentPosition());
    }

    public void close() {
        PLogger.i(TAG, "close");
        // Clearing the handle first stops any later report from reaching native code; once mPlayer
        // is null the control methods return without effect.
        mNativeHandle = 0;
        if(mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void start() {
        PLogger.i(TAG, "start");
        if(mPlayer != null) {
            mPlayer.start();
            // Starts the periodic position loop; the immediate report below tells native code
            // about the new play state.
            mHandler.sendEmptyMessage(UPDATE_PROGRESS);
            syncPlayerStatus(mPlayer.getCurrentPosition());
        }
    }

    @Override
    public void pause() {
        PLogger.i(TAG, "pause");
        if(mPlayer != null) {
            mPlayer.pause();
            syncPlayerStatus(mPlayer.getCurrentPosition());
        }
    }

    @Override
    public void seekTo(int position) {
        PLogger.i(TAG, "seekTo");
        if(mPlayer != null) {
            mPlayer.seekTo(position);
            syncPlayerStatus(mPlayer.getCurrentPosition());
        }
    }

    @Override
    public int getDuration() {
        if(mPlayer != null)
            return mPlayer.getDuration();
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if(mPlayer != null)
            return mPlayer.getCurrentPosition();
        return 0;

    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching tears down like close, but also drops pending progress messages through
        // stopPlay before releasing the player.
        mNativeHandle = 0;
        stopPlay();

        if(mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mediaController != null && mIsPrepared)
            mediaController.show();
        // Returning false leaves the event unconsumed, so touches still reach other handlers.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        PLogger.i(TAG, "onVideoSizeChanged " + width + ", " + height);
        mVideoWidth = width;
        mVideoHeight = height;
        // Deferred with post so the resize runs on the UI thread with current view dimensions.
        post(() -> updateSurfaceViewSize());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        PLogger.i(TAG, "surfaceCreated");
        // The player renders nothing until it is given the surface; the touch listener lets taps
        // on the video surface show the controller once prepared.
        if(mPlayer != null)
            mPlayer.setDisplay(holder);

        mSurfaceView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                if (mediaController != null && mIsPrepared)
                    mediaController.show();
                return false;
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        PLogger.i(TAG, "surfaceChanged " + width + "," + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        PLogger.i(TAG, "surfaceDestroyed");
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        PLogger.i(TAG, "onPrepared");
        mediaController.setEnabled(true);
        mIsPrepared = true;
        mHandler.sendEmptyMessage(SHOW_CONTROLLER);
        // Seeks to the position stored by updatePlayerStatus, using the closest-frame mode where
        // API 26 or later offers it.
        if(Build.VERSION.SDK_INT >= 26)
            mPlayer.seekTo(mSyncTS, MediaPlayer.SEEK_CLOSEST);
        else
            mPlayer.seekTo(mSyncTS);
        if(mIsPlay)
            mPlayer.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        PLogger.i(TAG, "onError " + what + "," + extra);
        onPlayerError(mNativeHandle, mShapeId, mMediaUrl, "err:" + what + "," + extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        PLogger.i(TAG, "onCompletion");
        // Pausing keeps a non-looping player in a paused state at the end, and the controller is
        // shown for 5 s.
        if(!mPlayer.isLooping())
            mPlayer.pause();
        if(mediaController != null)
            mediaController.show(5000);
    }

    public void stopPlay() {
        PLogger.i(TAG, "stopPlay");
        mHandler.removeMessages(UPDATE_PROGRESS);
        if(mPlayer != null) {
            if(mPlayer.isPlaying())
                mPlayer.stop();
            // Reset returns the player to its idle state, so a new setMediaUrl is required before
            // playing again.
            mPlayer.reset();
            mIsPrepared = false;
        }
    }

    @Override
    public void updatePlayerStatus(boolean isPlay, float ts, boolean loop) {
        PLogger.i(TAG, "updatePlayerStatus " + isPlay + ", ts:" + ts + ", " + loop);
        mIsPlay = isPlay;
        if(!mPlayer.isPlaying() && mIsPlay && mIsPrepared)
            mPlayer.start();

        if(mPlayer.isPlaying() && !mIsPlay)
            mPlayer.pause();

        // Seconds from native code are turned into milliseconds, e.g. 12.5 becomes 12500.
        mSyncTS = (int)(ts * 1000);
        if(needSeekToTS(mSyncTS, mIsPlay) && mIsPrepared) {
            if(Build.VERSION.SDK_INT >= 26)
                mPlayer.seekTo(mSyncTS, MediaPlayer.SEEK_CLOSEST);
            else
                mPlayer.seekTo(mSyncTS);
        }

        mPlayer.setLooping(loop);
    }

    /**
     * Preparation finishes later in onPrepared; if setting the source fails, the exception is
     * printed and no preparation starts.
     */
    @Override
    public void setMediaUrl(String url) {
        mMediaUrl = url;

        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
            mPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        PLogger.i(TAG, "onSeekComplete " + player.getCurrentPosition()/1000.f);
    }

    @Override
    public void updateSize() {
        updateSurfaceViewSize();
    }
}
