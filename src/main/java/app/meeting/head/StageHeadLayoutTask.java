/*
 * Runnable that places a stage's small head view against the right edge of a parent of the given
 * width. It sits at the top, or at lastStageWidth pixels down when the layout is swapped, and then
 * a layout pass is requested.
 */
package app.meeting.head;

import android.widget.FrameLayout;

import com.welvavia.crm.rtcroom.views.MeetingHeadStageView;

public final class StageHeadLayoutTask implements Runnable {
    public final MeetingHeadStageView stageView;
    public final int parentWidth;
    public final FrameLayout.LayoutParams layoutParams;

    public StageHeadLayoutTask(MeetingHeadStageView meetingHeadStageView, int parentWidth, FrameLayout.LayoutParams layoutParams) {
        this.stageView = meetingHeadStageView;
        this.parentWidth = parentWidth;
        this.layoutParams = layoutParams;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MeetingHeadStageView meetingHeadStageView = this.stageView;
        int parentWidth = this.parentWidth;
        FrameLayout.LayoutParams layoutParams = this.layoutParams;
        // Right-aligns by width: a 1080-wide parent and a 300-wide head give x = 780.
        meetingHeadStageView.headView.setX(parentWidth - layoutParams.width);
        if (meetingHeadStageView.isLayoutSwapped) {
            meetingHeadStageView.headView.setY(meetingHeadStageView.lastStageWidth);
        } else {
            meetingHeadStageView.headView.setY(0.0f);
        }
        meetingHeadStageView.headView.requestLayout();
    }
}
