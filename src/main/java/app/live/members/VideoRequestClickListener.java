/*
 * A debounced click that toggles a member's camera through the room session. Membership of the uid
 * in stageUids decides the direction. A member who is not on stage gets an on request and a toast,
 * and a member on stage gets an off request with no toast.
 */
package app.live.members;

import android.view.View;

import app.cache.DebouncedClickListener;
import app.room.user.UserInfo;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.room.members.MembersView;

public class VideoRequestClickListener extends DebouncedClickListener{

    public final MembersView view;
    public final UserInfo member;

    public VideoRequestClickListener(MembersView v, UserInfo m) {
        view = v;
        member = m;
    }

    @Override
    public void onSingleClick(View v) {
        boolean isVideo = !MembersView.roomSessionOf(view).stageUids.contains(member.uid);
        if (isVideo) {
            CommonUtils.showShortToast(CommonUtils.getStringById(R.string.request_has_sent));
        }
        MembersView.roomSessionOf(view).updateViewUser(member.uid, isVideo);
    }
}
