/*
 * Runnable that pulls the stage's head view back inside the band from lastStageWidth down to the
 * bottom limit. It animates over 200 ms only when the view lies at or beyond either bound.
 */
package app.meeting.head;

import com.welvavia.crm.rtcroom.views.MeetingHeadStageView;

public class StageSnapToEdgeTask implements Runnable {
    public final MeetingHeadStageView stage;

    public StageSnapToEdgeTask(MeetingHeadStageView meetingHeadStageView) {
        this.stage = meetingHeadStageView;
    }

    @Override // java.lang.Runnable
    public void run() {
        int height = this.stage.getHeight();
        if (height > 0) {
            float y = this.stage.headView.getY();
            int targetY = -1;
            // Example: a stage 1000 high with lastStageHeight 100 and a head 200 high gives 700,
            // so y = 750 moves back to 700 and y = 400 stays put.
            int bottomLimit = (height - this.stage.lastStageHeight) - this.stage.headView.getHeight();
            MeetingHeadStageView meetingHeadStageView = this.stage;
            int topLimit = meetingHeadStageView.lastStageWidth;
            if (y <= topLimit) {
                targetY = topLimit;
            } else if (y >= bottomLimit) {
                targetY = bottomLimit;
            }
            if (targetY != -1) {
                this.stage.headView.animate().setDuration(200).y(targetY).start();
            }
        }
    }
}
