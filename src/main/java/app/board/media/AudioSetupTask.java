/*
 * Sizes an AudioItemView, then posts AudioRefreshTask on the player view, so placement reads the
 * player's offsets after layout.
 */
package app.board.media;

public final class AudioSetupTask implements Runnable {
    public final AudioItemView view;

    public AudioSetupTask(AudioItemView audioItemView) {
        this.view = audioItemView;
    }

    @Override
    public final void run() {
        AudioItemView view = this.view;
        view.ensureSized();
        view.getPlayerView().post(new AudioRefreshTask(view));
    }
}
