/*
 * Runnable that waits until the stage has a height. It then animates the head view over 200 ms to
 * the very top or the very bottom when it sits at or beyond either limit, and otherwise leaves it
 * in place.
 */
package app.meeting.head;

import com.welvavia.crm.rtcroom.views.MeetingHeadStageView;

public class StageSnapToBoundsTask implements Runnable {
    public final MeetingHeadStageView stage;

    public StageSnapToBoundsTask(MeetingHeadStageView meetingHeadStageView) {
        this.stage = meetingHeadStageView;
    }

    @Override // java.lang.Runnable
    public void run() {
        int height = this.stage.getHeight();
        if (height > 0) {
            float y = this.stage.headView.getY();
            int targetY = -1;
            // Example: a stage 1000 high with lastStageHeight 100 and a head 200 high gives
            // bottomLimit 700, so y = 750 snaps to 1000 - 200 = 800.
            int bottomLimit = (height - this.stage.lastStageHeight) - this.stage.headView.getHeight();
            MeetingHeadStageView meetingHeadStageView = this.stage;
            if (y <= meetingHeadStageView.lastStageWidth) {
                targetY = 0;
            } else if (y >= bottomLimit) {
                targetY = height - meetingHeadStageView.headView.getHeight();
            }
            if (targetY != -1) {
                this.stage.headView.animate().setDuration(200).y(targetY).start();
            }
        }
    }
}
