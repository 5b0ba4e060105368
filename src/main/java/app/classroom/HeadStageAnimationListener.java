/*
 * Counterpart listener for the reverse animation. At start it clears the swapped flag and posts a
 * snap-to-bounds task; at end it hides the system UI. Repeat does nothing.
 */
package app.classroom;

import android.app.Activity;
import android.view.animation.Animation;

import app.meeting.head.StageSnapToBoundsTask;
import app.util.CommonUtils;

import com.welvavia.crm.rtcroom.views.MeetingHeadStageView;

public class HeadStageAnimationListener implements Animation.AnimationListener {
    public final ClassRoomView host;

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        MeetingHeadStageView stageView = host.headStageView;
        stageView.isLayoutSwapped = false;
        stageView.headView.post(new StageSnapToBoundsTask(stageView));
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The activity may be null; the system UI is then left as it is.
        Activity activity = host.activity;
        if(activity != null){
            CommonUtils.hideSystemUI(activity.getWindow());
        }
    }

    public HeadStageAnimationListener(ClassRoomView host) {
        this.host = host;
    }
}
