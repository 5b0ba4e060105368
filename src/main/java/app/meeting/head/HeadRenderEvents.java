/*
 * Renderer callbacks for a meeting head view: they post its showVideoTask on the first frame and,
 * only while sensorEnabled is set, log each resolution change and queue a HeadFrameSizeTask.
 */
package app.meeting.head;

import app.mirodex.callback.AppLog;

import com.welvavia.crm.rtcroom.views.MeetingHeadView;

import java.util.Locale;

import video.pano.RendererCommon;

public class HeadRenderEvents implements RendererCommon.RendererEvents {
    public final MeetingHeadView view;

    public HeadRenderEvents(MeetingHeadView meetingHeadView) {
        this.view = meetingHeadView;
    }

    @Override // video.pano.RendererCommon.RendererEvents
    public void onFirstFrameRendered() {
        MeetingHeadView meetingHeadView = this.view;
        // This task is posted through rtcView, while the resolution task is posted through the
        // head view itself; either way it runs later on the UI thread.
        meetingHeadView.rtcView.post(meetingHeadView.showVideoTask);
    }

    @Override // video.pano.RendererCommon.RendererEvents
    public void onFrameResolutionChanged(int width, int height, int rotation) {
        if (this.view.sensorEnabled) {
            AppLog.warn(this.view.tag, String.format(Locale.getDefault(), "onFrameResolutionChanged, w=%d,h=%d,angle=%d", Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(rotation)));
            this.view.post(new HeadFrameSizeTask(this, width, height, rotation));
        }
    }
}
