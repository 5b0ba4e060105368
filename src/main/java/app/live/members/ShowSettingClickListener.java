/*
 * Swaps the dialog content from the member view to the more-settings view when the
 * ClassMoreSettingView has an event listener.
 */
package app.live.members;

import android.view.View;

import app.room.dialog.ClassSettingCallback;

import com.welvavia.crm.room.members.ClassMoreSettingView;

public final class ShowSettingClickListener implements View.OnClickListener {
    public final ClassMoreSettingView view;

    public ShowSettingClickListener(ClassMoreSettingView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        ClassMoreSettingView.MoreSettingListener listener = view.eventListener;
        if (listener != null) {
            // A listener of any other type makes this cast throw ClassCastException. When there is
            // no listener, both views keep their current visibility.
            ClassSettingCallback callback = (ClassSettingCallback) listener;
            callback.owner.memberView.setVisibility(View.GONE);
            callback.owner.moreSettingView.setVisibility(View.VISIBLE);
        }
    }
}
