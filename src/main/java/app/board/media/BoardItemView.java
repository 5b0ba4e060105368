/*
 * Provides the shared base for a board media item, a FrameLayout that inflates a layout chosen by
 * the subclass, keeps the board dimensions and the current item data, and may own an ExoPlayer
 * that it listens to. The constructor inflates getLayoutId() and hands the result to
 * onContentViewCreated, where subclasses look up their child views. setBoardSize records the board
 * size and raises sizeDirty so that a later bind in a subclass repositions the item. Detaching
 * sets detached, cancels animation and releases the player, and subclasses then ignore bind and
 * refresh.
 */
package app.board.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import app.net.cmd.DrawCommand;
import app.mirodex.callback.AppLog;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import whiteboard.pen.codec.CoordinateConverter;

public abstract class BoardItemView extends FrameLayout implements Player.EventListener {
    /**
     * Uses the base class's simple name, so log lines from every subclass share one tag.
     */
    public final String tag = BoardItemView.class.getSimpleName();

    public SimpleExoPlayer player;
    @NonNull
    public final LinearInterpolator interpolator = new LinearInterpolator();
    public View contentView;

    /**
     * These three fields stay zero until setBoardSize runs, and pixel conversions made before then
     * work from a zero board size.
     */
    public int boardWidth;
    public int boardHeight;
    public int virtualHeight;
    public float localeStdRatio;

    public DrawCommand.BoardDetail data;
    /**
     * Set once on detach and never reset in this class.
     */
    public boolean detached = false;
    /**
     * Raised by setBoardSize when any dimension changes; ImageItemView clears it after it
     * schedules a reposition.
     */
    public boolean sizeDirty;

    public BoardItemView(@NonNull Context context) {
        super(context);
        // Inflating with a null root drops the root's layout attributes, and addView then gives
        // the child FrameLayout's default match_parent parameters.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        addView(contentView);
        // This runs inside the super constructor, before subclass field initializers, so any
        // subclass field with an initializer would overwrite what is set here.
        onContentViewCreated(contentView);
    }

    public void onContentViewCreated(View contentView) {

    }

    /**
     * Acts only while the view is unmeasured, with zero width or height, and then replaces any
     * existing layout params with wrap_content on both axes.
     */
    public void ensureSized() {
        if (getWidth() == 0 || getHeight() == 0) {
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            requestLayout();
        }
    }

    public abstract void refresh();

    public abstract void bind(DrawCommand.BoardDetail data);

    public int toPixelX(int value) {
        return CoordinateConverter.stdToLocalX(getBoardWidth(), value);
    }

    public int toPixelY(int value) {
        return CoordinateConverter.stdToLocalY(getBoardHeight(), value);
    }

    public void setData(DrawCommand.BoardDetail data) {
        this.data = data;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public abstract int getLayoutId();

    public int getBoardHeight() {
        return boardHeight;
    }

    public int getBoardWidth() {
        return boardWidth;
    }

    public View getContentView() {
        return contentView;
    }

    public DrawCommand.BoardDetail getData() {
        return data;
    }

    public LinearInterpolator getInterpolator() {
        return interpolator;
    }

    public float getLocaleStdRatio() {
        return localeStdRatio;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public int getVirtualHeight() {
        return virtualHeight;
    }

    // Swallows every touch event so the item cannot be interacted with.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * The listener is removed before release, and nulling the field turns setPlayWhenReady and
     * seekTo into no-ops and makes preparePlayer build a fresh player.
     */
    public void releasePlayer() {
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    @CallSuper
    public void setBoardSize(int boardWidth, int boardHeight, int virtualHeight) {
        // Identical repeated calls change nothing and leave sizeDirty as it already was.
        if (this.boardWidth != boardWidth || this.boardHeight != boardHeight || this.virtualHeight != virtualHeight) {
            sizeDirty = true;
            this.boardWidth = boardWidth;
            this.boardHeight = boardHeight;
            this.virtualHeight = virtualHeight;
            localeStdRatio = CoordinateConverter.stdToFloat(boardWidth * 10);
        }
    }

    /**
     * Converts standard units to pixels by the board ratio and truncates, so 256 at a ratio of 0.5
     * gives 128; the view must already have layout params.
     */
    public void scaleView(View view, int width, int height) {
        float ratio = getLocaleStdRatio();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (width * ratio);
        params.height = (int) (height * ratio);
        view.setLayoutParams(params);
    }

    public void seekTo(long positionMs) {
        if (player != null) {
            // Seeks within the window that is currently playing.
            player.seekTo(player.getCurrentWindowIndex(), positionMs);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        detached = true;
        // Stops any running property animation before the player is released.
        animate()
                .cancel();
        releasePlayer();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        AppLog.error(tag, "onPlayerError(), found error is " + error.getMessage());
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        AppLog.info(tag, "onPlayerStateChanged()");
        String stateString;
        switch (playbackState) {
            case 1:
                stateString = "ExoPlayer.STATE_IDLE";
                break;
            case 2:
                stateString = "ExoPlayer.STATE_BUFFERING";
                break;
            case 3:
                stateString = "ExoPlayer.STATE_READY";
                break;
            case 4:
                stateString = "ExoPlayer.STATE_ENDED";
                break;
            default:
                stateString = "UNKNOWN_STATE";
                break;
        }
        AppLog.info(tag, "changed state to " + stateString + " playWhenReady: " + playWhenReady);
    }
}
