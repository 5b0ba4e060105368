// Stand-in for ExoPlayer 2.12's com.google.android.exoplayer2.ui.PlayerView (ExoPlayer is not served here; no video is drawn).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * Shows a player's video and its controls. The stand-in keeps the player and the layout's
 * children (the app's controller views live there) and draws no video.
 */
public class PlayerView extends FrameLayout {
    private Player player;
    private boolean controllerVisible;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Only records the flag; ExoPlayer's PlayerView shows its controller view here.
     */
    public void showController() {
        controllerVisible = true;
    }

    public void hideController() {
        controllerVisible = false;
    }
}
