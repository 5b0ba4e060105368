/*
 * Renderer callbacks for the big head view. The first rendered frame posts the view's
 * showVideoTask. Each resolution change is logged and handed to a BigHeadFrameTask, but only while
 * sensorEnabled is set.
 */
package app.meeting.head;

import app.mirodex.callback.AppLog;

import com.welvavia.crm.rtcroom.views.MeetingBigHeadView;

import java.util.Locale;

import video.pano.RendererCommon;

public class BigHeadRenderEvents implements RendererCommon.RendererEvents {
    public final MeetingBigHeadView view;

    public BigHeadRenderEvents(MeetingBigHeadView meetingBigHeadView) {
        this.view = meetingBigHeadView;
    }

    @Override // video.pano.RendererCommon.RendererEvents
    public void onFirstFrameRendered() {
        AppLog.debug(this.view.TAG, "bigHeadView, onFirstFrameRendered->show");
        MeetingBigHeadView meetingBigHeadView = this.view;
        // Posting defers the task to the UI thread's queue instead of running it inside the
        // renderer callback.
        meetingBigHeadView.post(meetingBigHeadView.showVideoTask);
    }

    @Override // video.pano.RendererCommon.RendererEvents
    public void onFrameResolutionChanged(int width, int height, int rotation) {
        if (this.view.sensorEnabled) {
            AppLog.warn(this.view.TAG, String.format(Locale.getDefault(), "onFrameResolutionChanged, w=%d,h=%d,angle=%d", Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(rotation)));
            this.view.post(new BigHeadFrameTask(this, width, height, rotation));
        }
    }
}
