/*
 * Debounced click handler that swaps which users the stage's small and big head views show, then
 * refreshes each user's video state.
 */
package app.meeting.head;

import android.view.View;

import app.cache.DebouncedClickListener;
import app.room.user.UserInfo;

import com.welvavia.crm.rtcroom.views.MeetingHeadStageView;

public class StageSwapClickListener extends DebouncedClickListener {
    public final MeetingHeadStageView stage;

    public StageSwapClickListener(MeetingHeadStageView meetingHeadStageView) {
        this.stage = meetingHeadStageView;
    }

    @Override // app.cache.DebouncedClickListener
    public void onSingleClick(View view) {
        MeetingHeadStageView meetingHeadStageView = this.stage;
        // The swap happens only in the share layout with more than one stage uid; otherwise the
        // click is ignored.
        if (meetingHeadStageView.isShareLayout() && meetingHeadStageView.stageUids.size() > 1) {
            int uid = meetingHeadStageView.headView.getUid();
            int bigHeadUid = meetingHeadStageView.bigHeadView.getUid();
            UserInfo bigHeadUser = meetingHeadStageView.getUserInfo(bigHeadUid);
            UserInfo headUser = meetingHeadStageView.getUserInfo(uid);
            // Both uids must resolve to a UserInfo; if either is unknown, neither view is rebound.
            if (bigHeadUser != null && headUser != null) {
                // Swap the users shown in the small and the big head views
                meetingHeadStageView.bindUserView(bigHeadUser, meetingHeadStageView.headView, false, true);
                meetingHeadStageView.bigHeadView.bindUser(headUser, false);
                // Called once for each user, after both views are rebound, so each update sees the
                // new binding.
                meetingHeadStageView.onUserVideoStateChanged2(headUser);
                meetingHeadStageView.onUserVideoStateChanged2(bigHeadUser);
            }
        }
    }
}
