/*
 * Passes a member-list camera switch to the room session. A change calls updateViewUser with the
 * member's uid and the new state. A tap on the switch while it is disabled goes to
 * AppSwitchHelper.handleSwitch.
 */
package app.live.members;

import app.room.user.UserInfo;
import app.ui.widgets.AppSwitchHelper;

import com.welvavia.crm.room.members.MembersView;
import com.welvavia.crm.views.AppSwitch;

public class VideoSwitchListener implements AppSwitch.SwitchListener {

    public final MembersView view;
    public final UserInfo member;

    public VideoSwitchListener(MembersView view, UserInfo member) {
        this.view = view;
        this.member = member;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        MembersView.roomSessionOf(view).updateViewUser(member.uid, isChecked);
    }

    @Override
    public void onDisabledClick() {
        AppSwitchHelper.handleSwitch(this);
    }
}
