// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.ui.PlayerControlView (ExoPlayer is not served here).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * Playback controls over a player view. The stand-in has no buttons; it keeps its player and
 * shows or hides itself, hiding again after the show timeout when that is above 0.
 */
public class PlayerControlView extends FrameLayout {

    private final Runnable hideAction = new HideTask();
    private Player player;
    private int showTimeoutMs = 5000;

    public PlayerControlView(Context context, AttributeSet attrs, int defStyleAttr,
            AttributeSet playbackAttrs) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the player; ExoPlayer's control view also requires the main looper and listens
     * to the player.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
        if (getVisibility() == View.VISIBLE) {
            scheduleHide();
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        scheduleHide();
    }

    public void hide() {
        removeCallbacks(hideAction);
        setVisibility(View.GONE);
    }

    private void scheduleHide() {
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            postDelayed(hideAction, showTimeoutMs);
        }
    }

    private final class HideTask implements Runnable {
        @Override
        public void run() {
            hide();
        }
    }
}
