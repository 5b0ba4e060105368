/*
 * Shows the MembersView's main container, hides the waiting room view and turns the waiting title
 * white.
 */
package app.live.members;

import android.view.View;

import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.room.members.MembersView;

public final class ShowWaitingListTabListener implements View.OnClickListener {
    public final MembersView view;

    public ShowWaitingListTabListener(MembersView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        MembersView self = view;

        // Nothing changes until the waiting adapter exists, because the title colour below reads
        // its data.
        if (self.waitingAdapter == null) {
            return;
        }

        self.container.setVisibility(View.VISIBLE);
        self.waitingRoomView.setVisibility(View.GONE);
        self.waitingTitleView.setTextColor(CommonUtils.getColor(R.color.white));
        // The title gets the theme colour while anyone is waiting: one waiting user gives the
        // theme colour, and none gives white.
        if (self.waitingAdapter.data.size() > 0) {
            self.titleView.setTextColor(CommonUtils.getColor(R.color.theme_color));
        } else {
            self.titleView.setTextColor(CommonUtils.getColor(R.color.white));
        }
    }
}
