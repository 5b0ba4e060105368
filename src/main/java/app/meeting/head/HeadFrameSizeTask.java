/*
 * Runnable posted by HeadRenderEvents. It swaps a rotated frame's size, stores whether the frame
 * is taller than wide in the head view's fillMode, then calls updateScalingType.
 */
package app.meeting.head;

public final class HeadFrameSizeTask implements Runnable {
    public final HeadRenderEvents events;
    public final int width;
    public final int height;
    public final int rotation;

    public HeadFrameSizeTask(HeadRenderEvents headRenderEvents, int width, int height, int rotation) {
        this.events = headRenderEvents;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HeadRenderEvents headRenderEvents = this.events;
        int width = this.width;
        int height = this.height;
        int rotation = this.rotation;
        // Rotated frames report their dimensions swapped
        if (rotation == 90 || rotation == 270) {
            int swap = height;
            height = width;
            width = swap;
        }
        // Example: 1280x720 at rotation 270 becomes 720x1280, so fillMode is true; at rotation 0
        // it stays false.
        headRenderEvents.view.fillMode = width < height;
        headRenderEvents.view.updateScalingType();
    }
}
