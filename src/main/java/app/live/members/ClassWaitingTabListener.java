/*
 * Switches the class member panel to the waiting-room tab. It shows the waiting view and hides the
 * member list. The waiting title gets the theme colour and the members title turns white, with no
 * precondition check.
 */
package app.live.members;

import android.view.View;

import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.room.members.ClassMemberView;

public final class ClassWaitingTabListener implements View.OnClickListener {
    public final ClassMemberView view;

    public ClassWaitingTabListener(ClassMemberView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        ClassMemberView self = view;

        self.waitingRoomView.setVisibility(View.VISIBLE);
        self.membersContainer.setVisibility(View.GONE);
        self.waitingRoomTitle.setTextColor(CommonUtils.getColor(R.color.theme_color));
        self.membersTitle.setTextColor(CommonUtils.getColor(R.color.white));
    }
}
