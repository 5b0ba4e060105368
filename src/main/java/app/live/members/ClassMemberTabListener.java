/*
 * Switches the class member panel to the members tab. It shows the member list, hides the waiting
 * room and sets the colours of both tab titles.
 */
package app.live.members;

import android.view.View;

import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.room.members.ClassMemberView;

public final class ClassMemberTabListener implements View.OnClickListener {
    public final ClassMemberView view;

    public ClassMemberTabListener(ClassMemberView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        ClassMemberView self = view;

        // Nothing changes until waitingMemberData exists.
        if (self.waitingMemberData == null) {
            return;
        }

        self.membersContainer.setVisibility(View.VISIBLE);
        self.waitingRoomView.setVisibility(View.GONE);
        self.waitingRoomTitle.setTextColor(CommonUtils.getColor(R.color.white));

        // The members title gets the theme colour only when canCloseWaitRoom returns false;
        // otherwise both titles stay white.
        if (self.canCloseWaitRoom()) {
            self.membersTitle.setTextColor(CommonUtils.getColor(R.color.white));
        } else {
            self.membersTitle.setTextColor(CommonUtils.getColor(R.color.theme_color));
        }
    }
}
