/*
 * Sends a click from the more-settings view to its event listener, which is cast to MembersDialog,
 * by calling onButtonClick with the clicked view. With no listener the click is ignored.
 */
package app.live.members;

import android.view.View;

import app.room.dialog.MembersDialog;

import com.welvavia.crm.room.members.MoreSettingView;

public final class MoreSettingClickListener implements View.OnClickListener {
    public final MoreSettingView view;

    public MoreSettingClickListener(MoreSettingView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (view.eventListener != null) {
            MembersDialog dialog = (MembersDialog) view.eventListener;
            dialog.onButtonClick(v);
        }
    }
}
