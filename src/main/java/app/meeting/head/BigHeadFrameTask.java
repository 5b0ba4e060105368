/*
 * Runnable posted by BigHeadRenderEvents that runs later on the UI thread. It turns a reported
 * frame size and rotation into the big head view's adjustScaleMode flag, then asks the view to
 * update its scaling type.
 */
package app.meeting.head;

public final class BigHeadFrameTask implements Runnable {
    public final BigHeadRenderEvents events;
    public final int width;
    public final int height;
    public final int rotation;

    public BigHeadFrameTask(BigHeadRenderEvents bigHeadRenderEvents, int width, int height, int rotation) {
        this.events = bigHeadRenderEvents;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BigHeadRenderEvents bigHeadRenderEvents = this.events;
        int width = this.width;
        int height = this.height;
        int rotation = this.rotation;
        // Rotated frames report their dimensions swapped
        if (rotation == 90 || rotation == 270) {
            int swap = height;
            height = width;
            width = swap;
        }
        // True only for frames taller than wide after rotation: 640x480 at rotation 90 becomes
        // 480x640, so the flag is true; a square frame gives false.
        bigHeadRenderEvents.view.adjustScaleMode = width < height;
        bigHeadRenderEvents.view.updateScalingType();
    }
}
