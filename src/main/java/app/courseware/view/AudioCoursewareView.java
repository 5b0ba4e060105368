/*
 * Plays a courseware page's audio through a VideoView inflated into the page container and
 * prepared from the file command's cw_ori_url. Once the media is ready, AudioPreparedListener
 * seeks to seekPosition, starts playback when bit 1 of playFlags is set, and stores the
 * MediaPlayer back on this view. Visibility changes show or hide the VideoView, and restart it
 * when the page is shown again.
 */
package app.courseware.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.VideoView;

import app.net.cmd.CwFileCommand;

import com.welvavia.crm.R;

public class AudioCoursewareView extends BasePageView {
    public MediaPlayer mediaPlayer;
    /**
     * Start offset in milliseconds handed to MediaPlayer.seekTo once preparation finishes; the
     * default 0 plays from the beginning.
     */
    public int seekPosition = 0;
    /**
     * Bit 1 enables autoplay, both when preparation finishes and when the page becomes visible;
     * the default 1 turns it on.
     */
    public int playFlags = 1;
    public VideoView videoView;

    public AudioCoursewareView(Context context, CwFileCommand cwFile) {
        super(context, cwFile, 2);
        final String url = cwFile.cw_ori_url;
        View audioView = LayoutInflater.from(context).inflate(R.layout.view_audio, null);
        addToContainer(audioView, 0);
        videoView = audioView.findViewById(R.id.course_audio_videoview);
        // A null or empty URL leaves the view unprepared, so the prepared listener never runs and
        // mediaPlayer stays null.
        if (url != null && !url.equals("")) {
            videoView.setVideoPath(url);
            videoView.setOnPreparedListener(new AudioPreparedListener(this));
        }
    }

    @Override
    public void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (videoView == null) return;
        if (visibility == VISIBLE) {
            videoView.setVisibility(View.VISIBLE);
            if ((playFlags & 1) > 0 && !videoView.isPlaying())
                videoView.start();
        } else {
            // Hiding only changes the VideoView's visibility; this method does not pause playback.
            videoView.setVisibility(View.GONE);
        }
    }
}
