/*
 * Closes the settings dialog on a click. When the ClassMoreSettingView has an event listener, its
 * owner is dismissed; with no listener the click does nothing.
 */
package app.live.members;

import android.view.View;

import app.room.dialog.ClassSettingCallback;

import com.welvavia.crm.room.members.ClassMoreSettingView;

public final class DismissSettingClickListener implements View.OnClickListener {
    public final ClassMoreSettingView view;

    public DismissSettingClickListener(ClassMoreSettingView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        ClassMoreSettingView.MoreSettingListener listener = view.eventListener;
        if (listener != null) {
            // A listener of any other MoreSettingListener type makes this cast throw
            // ClassCastException.
            ClassSettingCallback callback = (ClassSettingCallback) listener;
            callback.owner.dismiss();
        }
    }
}
