/*
 * Plays a board item's video with ExoPlayer inside a PlayerView and follows remote playback
 * commands carried in the item data. bind stores the new data, creates and prepares a player when
 * playback is requested and none exists, or else seeks and toggles play according to data.key.
 * When geometry or board size changed, it posts an AnimateResizeTask with the new pixel bounds.
 * refresh prepares the player and places the view at once, and player state callbacks switch the
 * loading, pause and end overlays. setBoardSize scales the progress bar and the loading text, so
 * it relies on onContentViewCreated having bound them.
 */
package app.board.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.net.cmd.DrawCommand;

import app.views.indicator.CircleIndicatorProvider;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.welvavia.crm.R;

public class VideoItemView extends BoardItemView implements VideoListener {
    /**
     * All five overlay views are looked up from layout_app_video in onContentViewCreated.
     */
    public PlayerView playerView;
    public View pauseView;
    public View loadingView;
    public TextView loadingText;
    public View endView;

    public VideoItemView(Context context) {
        super(context);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        playerView = contentView.findViewById(R.id.player_view);
        pauseView = contentView.findViewById(R.id.v_pause);
        loadingView = contentView.findViewById(R.id.pb_loading);
        loadingText = contentView.findViewById(R.id.tv_loading);
        endView = contentView.findViewById(R.id.exo_play_end);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_app_video;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public void refresh() {
        if (detached) {
            return;
        }
        DrawCommand.BoardDetail data = getData();
        // An existing player is reused, but each refresh prepares a fresh media source and seeks
        // again.
        preparePlayer();
        int pageOffsetY = data.page * getVirtualHeight();
        setX(toPixelX(data.pos_x));
        // The page offset is added after conversion; the view must already have layout params,
        // because they are changed in place.
        setY(toPixelY(data.pos_y) + pageOffsetY);
        getLayoutParams().width = toPixelX(data.width);
        getLayoutParams().height = toPixelY(data.height);
        requestLayout();
    }

    @Override
    public void bind(DrawCommand.BoardDetail data) {
        if (detached) {
            return;
        }
        DrawCommand.BoardDetail oldData = getData();
        setData(data);

        if (!TextUtils.isEmpty(data.url)) {
            if (data.play && getPlayer() == null) {
                releasePlayer();
                // preparePlayer applies both the initial seek and the play state itself, so no
                // further seek is needed on this path.
                preparePlayer();
            } else if (getPlayer() != null) {
                // key 1 seeks before applying the play state, key 2 only applies the play state
                if (data.key == 1) {
                    // Positions arrive in seconds, and a pos of -1 falls back to time, so pos 12
                    // seeks to 12000 ms, while pos -1 with time 30 seeks to 30000 ms.
                    if (data.pos != -1) {
                        seekTo(data.pos * 1000L);
                    } else {
                        seekTo(getData().time * 1000L);
                    }
                    setPlayWhenReady(data.play);
                } else if (data.key == 2) {
                    setPlayWhenReady(data.play);
                }
            }
        }

        // Example: page 1, a virtual height of 2000 and a converted pos_y of 150 give a target y
        // of 2150.
        if (sizeDirty || oldData.pos_x != data.pos_x || oldData.pos_y != data.pos_y
                || oldData.width != data.width || oldData.height != data.height) {
            int width = toPixelX(data.width);
            int height = toPixelY(data.height);
            int x = toPixelX(data.pos_x);
            int pageOffsetY = data.page * getVirtualHeight();
            int y = pageOffsetY + toPixelY(data.pos_y);
            post(new AnimateResizeTask(this, width, height, x, y));
        }
    }

    @Override
    public void setBoardSize(int boardWidth, int boardHeight, int virtualHeight) {
        super.setBoardSize(boardWidth, boardHeight, virtualHeight);
        //pb_bar
        scaleView(findViewById(R.id.pb_bar), 46, 46);
        //tv_loading
        float ratio = getLocaleStdRatio();
        // The size is set in raw pixels and truncated, so a ratio of 0.5 gives 21 px.
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (42 * ratio));
    }

    public void preparePlayer() {
        // Without data or a URL the method returns early and the player field stays as it was,
        // possibly null.
        if (getData() == null) {
            return;
        }
        if (TextUtils.isEmpty(getData().url)) {
            return;
        }
        if (getPlayer() == null) {
            this.player = ExoPlayerFactory.newSimpleInstance(getContext());
        }
        getPlayerView().setPlayer(getPlayer());
        getPlayer().addListener(this);
        getPlayer().addVideoListener(this);
        getPlayer().setPlayWhenReady(getData().play);
        Uri uri = Uri.parse(getData().url);
        // The user agent string is built from the app's package name.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), getContext().getPackageName()));
        DefaultLoadErrorHandlingPolicy loadPolicy = new DefaultLoadErrorHandlingPolicy();
        CircleIndicatorProvider extractors = new CircleIndicatorProvider();
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(extractors)
                .setLoadErrorHandlingPolicy(loadPolicy)
                .setContinueLoadingCheckIntervalBytes(1024 * 1024)
                .createMediaSource(uri);
        getPlayer().prepare(mediaSource);
        // Starts from time when pos is -1, otherwise from pos, with seconds converted to
        // milliseconds.
        getPlayer().seekTo(getData().pos == -1 ? getData().time * 1000L : getData().pos * 1000L);

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
        // State 2 is buffering, the only state that shows the spinner.
        if (playbackState == 2) {
            loadingView.setVisibility(VISIBLE);
        } else {
            loadingView.setVisibility(GONE);
        }
        // State 4 means playback ended, so the end view replaces the pause overlay.
        if (4 == playbackState) {
            pauseView.setVisibility(GONE);
            endView.setVisibility(VISIBLE);
        } else {
            // With no explicit pos, once ready, a start time of 10 s against a 60000 ms duration
            // makes the player seek to 60000, which is the end.
            if (getData().pos == -1 && playbackState == 3) {
                if (getData().time * 1000 < getPlayer().getDuration()) {
                    seekTo(getPlayer().getDuration());
                }
            }
            endView.setVisibility(GONE);
            // The pause overlay shows whenever the player is not set to play.
            pauseView.setVisibility(playWhenReady ? GONE : VISIBLE);
        }
    }
}
