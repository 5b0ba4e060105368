/*
 * Hands MediaPlayer preparation back to AudioCoursewareView: it seeks to the owner's saved
 * position, autostarts when bit 1 of playFlags is set, then publishes the player as
 * owner.mediaPlayer.
 */
package app.courseware.view;

import android.media.MediaPlayer;

public class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    public final AudioCoursewareView owner;

    public AudioPreparedListener(AudioCoursewareView owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        mp.seekTo(owner.seekPosition);
        if ((owner.playFlags & 1) > 0) {
            mp.start();
        }
        owner.mediaPlayer = mp;
    }
}
