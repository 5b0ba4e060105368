/*
 * Moves a VideoItemView to a target box on the board. If its laid-out size already matches and
 * sizeDirty is clear, it only sets the position. Otherwise it runs a 100 ms scale-and-move
 * animation around the top-left pivot. The animation hides the pause view at the start through
 * HideControlsTask and ends with FinishResizeTask, which turns the scale into real layout sizes.
 */
package app.board.media;

public final class AnimateResizeTask implements Runnable {
    public final int targetHeight;
    public final int targetWidth;
    public final int targetX;
    public final int targetY;
    public final VideoItemView view;

    public AnimateResizeTask(VideoItemView videoItemView, int targetWidth, int targetHeight, int targetX, int targetY) {
        this.view = videoItemView;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public final void run() {
        VideoItemView view = this.view;
        int targetWidth = this.targetWidth;
        int targetHeight = this.targetHeight;
        int targetX = this.targetX;
        int targetY = this.targetY;
        int width = view.getWidth();
        int height = view.getHeight();
        // Both dimensions must match and no resize may be pending for the animation to be skipped;
        // a set sizeDirty flag forces the animated path even at equal size.
        if (width == targetWidth && height == targetHeight && !view.sizeDirty) {
            view.setX((float) targetX);
            view.setY((float) targetY);
            return;
        }
        view.sizeDirty = false;
        // A pivot at 0,0 keeps the top-left corner fixed, so the scaled box and the x/y animation
        // meet at the target origin; growing from 200 to 400 px wide gives scaleX 2.0.
        view.setPivotX(0.0f);
        view.setPivotY(0.0f);
        float scaleX = ((float) targetWidth) / ((float) view.getWidth());
        float scaleY = ((float) targetHeight) / ((float) view.getHeight());
        view.animate().setDuration(100).setInterpolator(view.getInterpolator()).scaleX(scaleX).scaleY(scaleY).x((float) targetX).y((float) targetY).withStartAction(new HideControlsTask(view)).withEndAction(new FinishResizeTask(view, targetWidth, targetHeight)).start();
    }
}
