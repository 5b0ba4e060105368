/*
 * Plays a courseware video with ExoPlayer inside a PlayerView inflated into the page container.
 * The constructor builds a player and an HTTP extractor media source for cw_ori_url, prepares it,
 * and autostarts when bit 1 of autoPlay is set; setup exceptions are only logged. Visibility
 * changes resume or pause playback. removeFromCache pauses, detaches and releases the player, then
 * clears the field so later calls skip it.
 */
package app.courseware.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import app.net.cmd.CwFileCommand;
import app.mirodex.callback.AppLog;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.welvavia.crm.R;

public class VideoCoursewareView extends BasePageView implements Player.EventListener {
    public PlayerView playerView;
    public SimpleExoPlayer player;
    public View pauseIcon;
    /**
     * Used only as the start position passed to player.seekTo, in milliseconds; the default 0
     * plays from the beginning.
     */
    public int repeatMode = 0;
    /**
     * Bit 1 enables autoplay, both after preparation and whenever the page becomes visible; the
     * default 1 turns it on.
     */
    public int autoPlay = 1;

    public VideoCoursewareView(Context context, CwFileCommand cwFile) {
        super(context, cwFile, 2);
        final String url = cwFile.cw_ori_url;
        View videoView = LayoutInflater.from(context).inflate(R.layout.view_exo_player, null);
        addToContainer(videoView, 0);
        playerView = videoView.findViewById(R.id.course_video_videoview);
        pauseIcon = videoView.findViewById(R.id.iv_pause);
        // The pause icon starts hidden, and startPlayback hides it again each time playback
        // resumes.
        pauseIcon.setVisibility(View.GONE);
        // A null or empty URL creates no player, so player stays null, and every later use of it
        // checks for null first.
        if (url != null && !url.equals("")) {
            try {
                // The bandwidth meter is passed to the HTTP data source factory as its transfer
                // listener, so it observes the video downloads.
                DefaultBandwidthMeter transferListener = new DefaultBandwidthMeter();
                player = ExoPlayerFactory.newSimpleInstance(context);
                playerView.setPlayer(player);
                player.addListener(this);
                Uri uri = Uri.parse(url);
                // The user agent is built by ExoPlayer's Util helper from the app context and its
                // package name.
                DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getPackageName()), transferListener);
                DefaultLoadErrorHandlingPolicy loadPolicy = new DefaultLoadErrorHandlingPolicy();
                DefaultExtractorsFactory extractorFactory = new DefaultExtractorsFactory();
                // The source checks whether to keep loading after every 1 MiB.
                ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                        .setExtractorsFactory(extractorFactory)
                        .setLoadErrorHandlingPolicy(loadPolicy)
                        .setContinueLoadingCheckIntervalBytes(1048576)
                        .createMediaSource(uri);
                player.prepare(mediaSource);
                player.seekTo(repeatMode);
                if ((autoPlay & 1) > 0) {
                    // Play-when-ready lets the player start on its own as soon as enough media is
                    // buffered, rather than starting immediately.
                    player.setPlayWhenReady(true);
                }
            } catch (Exception e) {
                // Any setup failure is only logged; the player field may be null or hold a player
                // that was created before the failure.
                AppLog.error("CourseExoPlayerView", "init error is " + e.getMessage());
            }
        }
    }

    /**
     * Hides the pause icon, then sets the player to play unless it is already set to; with a null
     * player only the icon changes.
     */
    public final void startPlayback() {
        pauseIcon.setVisibility(View.GONE);
        // getPlayWhenReady() is used here as the is-playing check, which prevents a redundant start.
        if (player != null && !player.getPlayWhenReady()) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Playback errors are only logged; the player and the UI are left as they are.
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
            // Leaving the screen pauses the player instead of releasing it, so the position is
            // kept for the next time the page is shown.
            if (player != null && player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    public void removeFromCache() {
        super.removeFromCache();
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
            }
            player.removeListener(this);
            player.release();
            player = null;
        }
    }
}
