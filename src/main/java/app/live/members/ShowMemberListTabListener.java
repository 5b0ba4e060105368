/*
 * Shows the MembersView's waiting room view and hides its main container. The waiting title gets
 * the theme colour and the other title turns white. Only visibility and colours change; no list
 * data is touched.
 */
package app.live.members;

import android.view.View;

import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.room.members.MembersView;

public final class ShowMemberListTabListener implements View.OnClickListener {
    public final MembersView view;

    public ShowMemberListTabListener(MembersView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        MembersView self = view;
        self.waitingRoomView.setVisibility(View.VISIBLE);
        self.container.setVisibility(View.GONE);
        self.waitingTitleView.setTextColor(CommonUtils.getColor(R.color.theme_color));
        self.titleView.setTextColor(CommonUtils.getColor(R.color.white));
    }
}
