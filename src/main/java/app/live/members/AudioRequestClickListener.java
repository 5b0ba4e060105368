package app.live.members;

import android.view.View;

import app.cache.DebouncedClickListener;
import app.room.user.UserInfo;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.room.members.MembersView;

/**
 * Toggles a member's pen-based audio state and shows a toast only when it sends a request to turn
 * it on.
 */
public class AudioRequestClickListener extends DebouncedClickListener {

    public final MembersView view;
    public final UserInfo member;

    public AudioRequestClickListener(MembersView v, UserInfo m) {
        view = v;
        member = m;
    }

    @Override
    public void onSingleClick(View v) {
        // Membership in audioUids decides the direction, so a member not in the set gets a request
        // to turn it on.
        boolean isAudio = !MembersView.roomSessionOf(view).audioUids.contains(member.uid);
        if (isAudio) {
            CommonUtils.showShortToast(CommonUtils.getStringById(R.string.request_has_sent));
        }
        MembersView.roomSessionOf(view).updateViewUserAudio(member.uid, isAudio);
    }


}
