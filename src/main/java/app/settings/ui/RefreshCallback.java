/*
 * Ignores the result it receives and only asks the ScheduleCourseFragment to refresh whether its
 * confirm action is enabled.
 */
package app.settings.ui;

import app.room.message.callback.ResultCallback;

public final class RefreshCallback implements ResultCallback {
    public RefreshCallback(ScheduleCourseFragment p) {fragment=p;}
    @Override
    public final void accept(Object r) {
        fragment.updateConfirmEnabled();}
      public final ScheduleCourseFragment fragment;
   }
