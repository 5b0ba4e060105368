/*
 * Sends an item click on the more-settings view to its event listener, cast to MembersDialog, by
 * calling onButtonClick with the clicked view. A null listener ignores the click.
 */
package app.live.members;

import android.view.View;

import app.room.dialog.MembersDialog;

import com.welvavia.crm.room.members.MoreSettingView;

public final class MoreSettingItemClickListener implements View.OnClickListener {
    public final MoreSettingView view;

    public MoreSettingItemClickListener(MoreSettingView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (view.eventListener != null) {
            ((MembersDialog) view.eventListener).onButtonClick(v);
        }
    }
}
