/*
 * Runnable, posted from a UserHeadView's resolution callback, that picks the scaling type for the
 * tile's headView from the frame's shape once rotation has been taken into account.
 */
package app.meeting.head;

import com.welvavia.rtc.api.IVideoRender;
import com.welvavia.rtc.api.RtcView;

public final class RenderScaleTask implements Runnable {
    public final UserHeadView userHeadView;
    public final int width;
    public final int height;
    public final int rotation;

    public RenderScaleTask(UserHeadView userHeadView, int width, int height, int rotation) {
        this.userHeadView = userHeadView;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UserHeadView userHeadView = this.userHeadView;
        int width = this.width;
        int height = this.height;
        int rotation = this.rotation;
        RtcView rtcView = userHeadView.headView;
        // headView is null after the tile is detached, so a task still queued at that point does
        // nothing.
        if (rtcView != null) {
            // Rotated frames report their dimensions swapped
            if (rotation == 90 || rotation == 270) {
                int swap = height;
                height = width;
                width = swap;
            }
            // Frames taller than wide get SCALE_ASPECT_ADJUST, all others SCALE_ASPECT_FILL;
            // 1920x1080 at rotation 90 becomes 1080x1920 and gets ADJUST.
            if (width < height) {
                rtcView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_ADJUST);
            } else {
                rtcView.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_FILL);
            }
        }
    }
}
