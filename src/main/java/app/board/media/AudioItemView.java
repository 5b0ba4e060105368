/*
 * Board item that plays an audio clip in an ExoPlayer PlayerView, showing a title, elapsed and
 * total time, a progress bar and a Lottie playing animation. setData only fills the labels from a
 * command. bind applies later commands: it starts playback, seeks or toggles play by key, and
 * posts AudioPositionTask when the item moved. refresh posts AudioSetupTask, which sizes the view
 * and then posts AudioRefreshTask to start playback, place the player and reveal the content.
 * Player state callbacks swap between the static progress bar and the live time bar.
 */
package app.board.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.views.indicator.BarIndicatorProvider;
import app.net.cmd.DrawCommand;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.welvavia.crm.R;

import java.util.Locale;

public class AudioItemView extends BoardItemView {
    public PlayerView playerView;
    public TextView positionText;
    public TextView titleText;
    public TextView tvDuration;
    public ProgressBar videoProgress;
    public TextView videoSeparator;
    public TextView videoTimeCurrent;
    public View v_ctrl_box;
    public View v_exo_play;
    public View timeBarView;
    public View v_text_box;
    public LottieAnimationView videoPause;

    /**
     * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so cs is used as raw pixels, matching the ratio-scaled
     * sizes computed in setBoardSize.
     */
    public final void setTextSizePx(TextView textView, int cs) {
        textView.setTextSize(0, (float) cs);
    }

    public AudioItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_app_audio;
    }

    @Override
    public void onContentViewCreated(View view) {
        // The content stays hidden until AudioRefreshTask has placed the item, so it is not seen
        // at its default position.
        getContentView().setVisibility(View.INVISIBLE);
        this.playerView = (PlayerView) view.findViewById(R.id.player_view);
        PlayerView playerView2 = getPlayerView();
        playerView2.showController();
        this.tvDuration = (TextView) getPlayerView().findViewById(R.id.exo_x_duration);
        this.positionText = (TextView) getPlayerView().findViewById(R.id.exo_x_position);
        this.videoProgress = (ProgressBar) getPlayerView().findViewById(R.id.exo_x_progress);
        this.videoSeparator = (TextView) getPlayerView().findViewById(R.id.tv_separator);
        this.videoTimeCurrent = (TextView) getPlayerView().findViewById(R.id.exo_position);
        this.v_exo_play = getPlayerView().findViewById(R.id.exo_play);
        this.videoPause = (LottieAnimationView) getPlayerView().findViewById(R.id.exo_pause);
        this.timeBarView = getPlayerView().findViewById(R.id.exo_progress);
        this.v_ctrl_box = getPlayerView().findViewById(R.id.v_ctrl_box);
        this.v_text_box = getPlayerView().findViewById(R.id.v_text_box);
        this.titleText = (TextView) getPlayerView().findViewById(R.id.tv_title);
        // The pause control doubles as a playing animation, which onPlayerStateChanged starts and
        // stops.
        this.videoPause.setAnimation("Animation/audio_playing.json");
    }

    @Override
    public void setData(DrawCommand.BoardDetail data) {
        this.data = data;
        this.titleText.setText(data.name);
        long s = toSeconds(data.pos);
        // data.time is in seconds while formatTime expects milliseconds, hence the factor 1000.
        this.tvDuration.setText(formatTime(data.time * 1000));
        this.positionText.setText(formatTime(s * 1000));
        // Progress is elapsed over total as a percentage: pos 30 and time 120 give
        // (int)(3000/120f) = 25.
        this.videoProgress.setProgress((int) (s * 100 * 1.0f / data.time));
    }

    @Override
    public void bind(DrawCommand.BoardDetail data) {
        // Commands that arrive after the view is detached are ignored.
        if (!this.detached) {
            // The previous command is read before being replaced so the old and new positions can
            // be compared below.
            DrawCommand.BoardDetail oldData = getData();
            this.data = data;
            if (!TextUtils.isEmpty(data.url)) {
                // A playing command with no player builds playback from scratch; otherwise an
                // existing player is driven in place. Key 1 seeks to pos and then applies the play
                // flag, key 2 only applies the play flag, and other keys leave the player
                // untouched.
                if (!data.play || getPlayer() != null) {
                    if (getPlayer() != null) {
                        if (this.data.key == 1) {
                            seekTo(toSeconds(this.data.pos) * 1000);
                            setPlayWhenReady(this.data.play);
                        } else if (this.data.key == 2) {
                            setPlayWhenReady(data.play);
                        }
                    }
                } else {
                    releasePlayer();
                    startPlayback();
                }
            }
            // The item is repositioned on a move or a pending size change. The page offset is
            // virtual height times page, so page 2 with a virtual height of 800 shifts y by 1600.
            if (oldData.pos_x != data.pos_x || oldData.pos_y != data.pos_y || this.sizeDirty) {
                this.sizeDirty = false;
                post(new AudioPositionTask(this, data, getVirtualHeight() * data.page));
            }
        }
    }

    @Override
    public void setBoardSize(int boardWidth, int boardHeight, int virtualHeight) {
        super.setBoardSize(boardWidth, boardHeight, virtualHeight);
        // Text sizes are the design size times this ratio, truncated: a ratio of 1.5 gives a 33 px
        // title and 27 px time labels. The margins below are passed as raw pixels.
        float rVW = getLocaleStdRatio();
        scaleView(getPlayerView(), 522, 104);
        scaleView(this.v_exo_play, 65, 65);
        scaleView(this.videoPause, 65, 65);
        setMargins(this.v_ctrl_box, 22, 0, 22, 0);
        setMargins(this.v_text_box, 19, 0, 0, 0);
        setMargins(this.titleText, 0, 0, 0, 6);
        setTextSizePx(this.titleText, (int) (rVW * 22.0f));
        setTextSizePx(this.videoTimeCurrent, (int) (rVW * 18.0f));
        setTextSizePx(this.videoSeparator, (int) (18.0f * rVW));
        setTextSizePx(this.positionText, (int) (18.0f * rVW));
        setTextSizePx(this.tvDuration, (int) (rVW * 18.0f));
    }

    public final void setMargins(View view, int l, int t, int r, int b) {
        // The cast requires the view's parent to be a LinearLayout; any other parent type throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(l, t, r, b);
        view.setLayoutParams(layoutParams);
    }

    public void startPlayback() {
        // Nothing happens without data or with an empty url. An existing player is reused rather
        // than replaced.
        if (getData() != null && !TextUtils.isEmpty(getData().url)) {
            if (this.player == null) {
                this.player = ExoPlayerFactory.newSimpleInstance(getContext());
            }
            this.playerView.setPlayer(getPlayer());
            SimpleExoPlayer listenedPlayer = getPlayer();
            // registers this view for the player's state events
            listenedPlayer.addListener(this);
            // Play-when-ready is set before prepare, so the clip starts once buffered if the
            // command says play.
            getPlayer().setPlayWhenReady(getData().play);
            Uri uri = Uri.parse(getData().url);
            SimpleExoPlayer mediaPlayer = getPlayer();
            Context context = getContext();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getPackageName()));
            DefaultLoadErrorHandlingPolicy loadPolicy = new DefaultLoadErrorHandlingPolicy();
            BarIndicatorProvider ip = new BarIndicatorProvider();
            mediaPlayer.prepare(new ExtractorMediaSource.Factory(dataSourceFactory)
                    .setExtractorsFactory(ip)
                    .setLoadErrorHandlingPolicy(loadPolicy)
                    .setContinueLoadingCheckIntervalBytes(1048576)
                    .createMediaSource(uri));
            // Seeks to the commanded second in milliseconds, with -1 read as the start.
            getPlayer().seekTo(toSeconds(getData().pos) * 1000);
        }
    }

    /**
     * Takes milliseconds, clamps negatives to zero and adds hours only when there is at least one:
     * 3725000 gives 1:02:05 and 65000 gives 01:05.
     */
    public String formatTime(long position) {
        if (position <= 0) {
            position = 0;
        }
        long second = (position / 1000) % 60;
        long minute = ((position / 1000) / 60) % 60;
        long hour = ((position / 1000) / 60) / 60;
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", new Object[]{Long.valueOf(hour), Long.valueOf(minute), Long.valueOf(second)});
        }
        return String.format(Locale.getDefault(), "%02d:%02d", new Object[]{Long.valueOf(minute), Long.valueOf(second)});
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
        // The duration is shown only once the player reports a positive value, replacing the
        // seconds-based text from setData.
        if (getPlayer().getDuration() > 0) {
            this.tvDuration.setText(formatTime(getPlayer().getDuration()));
        }
        // State 4 is ExoPlayer's ended state: the labels reset to 00:00 and the static bar
        // replaces the live time bar. State 3 (ready) swaps back, but only while the time bar is
        // hidden.
        if (4 == playbackState) {
            this.positionText.setText("00:00");
            this.videoProgress.setProgress(0);
            this.videoTimeCurrent.setVisibility(View.GONE);
            this.positionText.setVisibility(View.VISIBLE);
            this.timeBarView.setVisibility(View.GONE);
            this.videoProgress.setVisibility(View.VISIBLE);
        } else if (3 == playbackState && this.timeBarView.getVisibility() == View.GONE) {
            this.positionText.setVisibility(View.GONE);
            this.videoTimeCurrent.setVisibility(View.VISIBLE);
            this.videoProgress.setVisibility(View.GONE);
            this.timeBarView.setVisibility(View.VISIBLE);
        }
        // The animation follows playWhenReady, not the playback state, so it also runs while
        // buffering if play was requested.
        if (playWhenReady) {
            this.videoPause.playAnimation();
        } else {
            this.videoPause.cancelAnimation();
        }
    }

    public PlayerView getPlayerView() {
        return this.playerView;
    }

    public final long toSeconds(int pos) {
        // -1 marks an unset position and maps to 0.
        return (long) (pos == -1 ? 0 : pos);
    }

    @Override
    public void refresh() {
        // Setup is posted so it runs after the view has been attached and laid out.
        if (!this.detached) {
            post(new AudioSetupTask(this));
        }
    }
}
