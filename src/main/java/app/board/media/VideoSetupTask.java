/*
 * Sizes an ImageItemView, then posts VideoRefreshTask on its video view, so placement reads that
 * view's laid-out offsets.
 */
package app.board.media;

public final class VideoSetupTask implements Runnable {
    public final ImageItemView view;

    public VideoSetupTask(ImageItemView imageItemView) {
        this.view = imageItemView;
    }

    @Override
    public final void run() {
        ImageItemView view = this.view;
        view.ensureSized();
        view.getVideoView().post(new VideoRefreshTask(view));
    }
}
