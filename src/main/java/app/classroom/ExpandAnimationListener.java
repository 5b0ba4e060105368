/*
 * Animation listener that acts only at start. It shows the system UI if the activity exists, marks
 * the head stage layout as swapped, and posts a snap-to-edge task. End and repeat do nothing.
 */
package app.classroom;

import android.app.Activity;
import android.view.animation.Animation;

import app.meeting.head.StageSnapToEdgeTask;
import app.util.CommonUtils;

import com.welvavia.crm.rtcroom.views.MeetingHeadStageView;

public class ExpandAnimationListener implements Animation.AnimationListener {
    public final ClassRoomView host;

    public ExpandAnimationListener(ClassRoomView host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Activity activity = host.activity;
        if(activity != null){
            CommonUtils.showSystemUI(activity.getWindow());
        }
        MeetingHeadStageView stageView = host.headStageView;
        stageView.isLayoutSwapped = true;
        // Posting defers the snap to the head view's message queue, after isLayoutSwapped has
        // already been set to true.
        stageView.headView.post(new StageSnapToEdgeTask(stageView));
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
