package app.courseware.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import app.net.cmd.CwFileCommand;
import app.mirodex.callback.AppLog;

import b.d.a.g;

import com.google.android.exoplayer2.ui.PlayerView;
import com.welvavia.crm.R;

/**
 * Courseware page backed by an ExoPlayer instance. The view registers itself as a player listener,
 * and the player is released in removeFromCache.
 */
public class VideoCoursewareView extends BasePageView implements b.g.a.a.y.a_2 {
    public PlayerView playerView;
    public b.g.a.a.e0 player;
    public View pauseIcon;
    public int repeatMode = 0;
    public int autoPlay = 1;

    public VideoCoursewareView(Context context, CwFileCommand cwFile) {
        super(context, cwFile, 2);
        final String url = cwFile.cw_ori_url;
        View videoView = LayoutInflater.from(context).inflate(R.layout.view_exo_player, null);
        addToContainer(videoView, 0);
        playerView = videoView.findViewById(R.id.course_video_videoview);
        pauseIcon = videoView.findViewById(R.id.iv_pause);
        pauseIcon.setVisibility(View.GONE);
        // A null or empty URL leaves player null; every later use checks for that.
        if (url != null && !url.equals("")) {
            try {
                b.g.a.a.r0.o transferListener = new b.g.a.a.r0.o();
                player = g.n(context);
                playerView.setPlayer(player);
                player.N();
                player.c.h.add(this);
                Uri uri = Uri.parse(url);
                b.g.a.a.r0.s dataSourceFactory = new b.g.a.a.r0.s(b.g.a.a.s0.a0.m(context, context.getPackageName()), transferListener);
                b.g.a.a.r0.t loadPolicy = new b.g.a.a.r0.t();
                b.g.a.a.k0.e_2 extractorFactory = new b.g.a.a.k0.e_2();
                // The 1048576 argument is passed as is to the media source constructor.
                b.g.a.a.n0.o mediaSource = new b.g.a.a.n0.o(uri, dataSourceFactory, extractorFactory, loadPolicy, null, 1048576, null, null);
                player.E(mediaSource);
                player.c(repeatMode);
                if ((autoPlay & 1) > 0) {
                    player.e(true);
                }
            } catch (Exception e) {
                AppLog.error("CourseExoPlayerView", "init error is " + e.getMessage());
            }
        }
    }

    public final void startPlayback() {
        pauseIcon.setVisibility(View.GONE);
        // player.k() is used here as the is-playing check, which prevents a redundant start.
        if (player != null && !player.k()) {
            player.e(true);
        }
    }

    @Override
    public void onPlayerError(b.g.a.a.j error) {
        AppLog.error("CourseExoPlayerView", "found error is " + error.getMessage());
    }

    @Override
    public void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (playerView == null) return;
        if (visibility == VISIBLE) {
            playerView.setVisibility(View.VISIBLE);
            if ((autoPlay & 1) > 0) {
                startPlayback();
            }
        } else {
            playerView.setVisibility(View.GONE);
            // Pauses on hide, so a page that is off screen stops playing.
            if (player != null && player.k()) {
                player.e(false);
            }
        }
    }

    @Override
    public void removeFromCache() {
        super.removeFromCache();
        if (player != null) {
            if (player.k()) {
                player.e(false);
            }
            player.N();
            player.c.h.remove(this);
            player.F();
            player = null;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        b.g.a.a.x.a(this, isLoading);
    }

    @Override
    public void onPlaybackParametersChanged(b.g.a.a.v playbackParameters) {
        b.g.a.a.x.b(this, playbackParameters);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        b.g.a.a.x.d(this, playWhenReady, playbackState);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        b.g.a.a.x.e(this, reason);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        b.g.a.a.x.f(this, repeatMode);
    }

    @Override
    public void onSeekProcessed() {
        b.g.a.a.x.g(this);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        b.g.a.a.x.h(this, shuffleModeEnabled);
    }

    @Override
    public void onTimelineChanged(b.g.a.a.f0 timeline, Object manifest, int reason) {
        b.g.a.a.x.i(this, timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(b.g.a.a.n0.y trackGroups, b.g.a.a.p0.g selections) {
        b.g.a.a.x.j(this, trackGroups, selections);
    }
}
