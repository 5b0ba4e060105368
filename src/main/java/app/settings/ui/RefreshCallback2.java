/*
 * Ignores the result it receives and only asks the ScheduleCourseFragment to refresh its confirm
 * state, the same as RefreshCallback does.
 */
package app.settings.ui;

import app.room.message.callback.ResultCallback;

public final class RefreshCallback2 implements ResultCallback {
       public RefreshCallback2(ScheduleCourseFragment p) {fragment=p;}
        @Override
        public final void accept(Object r) {
           fragment.updateConfirmEnabled();}
        public final ScheduleCourseFragment fragment;
     }
