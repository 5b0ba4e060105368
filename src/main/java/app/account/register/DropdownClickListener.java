/*
 * Hidden multi-tap gesture on WelcomeLoginFragment that opens an environment selection popup. Taps
 * are counted in an ActivityTracker, which is created on first use and kept in the fragment's
 * popupHelper, so the count survives between clicks. The seventh counted tap shows EnvPopupWindow
 * with the stored "server_id" preselected. Each earlier tap re-arms resetTapsTask to run 200 ms
 * later.
 */
package app.account.register;

import android.view.View;

import app.core.PrefsStore;
import app.filecache.ActivityTracker;
import app.ui.widgets.EnvPopupWindow;

public final class DropdownClickListener implements View.OnClickListener {
    public final WelcomeLoginFragment host;

    @Override
    public final void onClick(View view) {
        WelcomeLoginFragment welcomeLoginFragment = this.host;
        // Lazy creation makes the first tap build the tracker, and the same tracker counts every
        // later tap.
        if (welcomeLoginFragment.popupHelper == null) {
            welcomeLoginFragment.popupHelper = new ActivityTracker(welcomeLoginFragment.activity);
        }
        ActivityTracker activityTracker = welcomeLoginFragment.popupHelper;
        // The seventh counted tap opens the server popup; earlier taps restart the tap timer
        int clickCount = activityTracker.tapCount;
        // A negative tapCount skips all handling, so no taps are counted.
        if (clickCount >= 0) {
            clickCount++;
            activityTracker.tapCount = clickCount;
            // Example: tapCount 6 becomes 7, which opens the popup and sets the count back to 0.
            if (clickCount >= 7) {
                if (activityTracker.envPopup == null) {
                    activityTracker.envPopup = new EnvPopupWindow(activityTracker.activity, view, activityTracker);
                }
                // selectedEnv and the adapter's highlighted row both come from the "server_id"
                // preference, which defaults to 0.
                int serverId = activityTracker.selectedEnv = PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getInt("server_id", 0);
                EnvPopupWindow.EnvAdapter adapter = activityTracker.envPopup.adapter;
                if (adapter != null) {
                    adapter.selectedIndex = serverId;
                    adapter.notifyDataSetChanged();
                }
                // A disabled view receives no clicks, so this listener counts no more taps while
                // the popup is open.
                view.setEnabled(false);
                activityTracker.envPopup.showAsDropDown(view);
                activityTracker.tapCount = 0;
            } else {
                // Removing the pending task before posting it again keeps at most one reset
                // queued. Each tap within 200 ms of the last pushes the reset back.
                activityTracker.handler.removeCallbacks(activityTracker.resetTapsTask);
                activityTracker.handler.postDelayed(activityTracker.resetTapsTask, 200L);
            }
        }
    }

    public DropdownClickListener(WelcomeLoginFragment welcomeLoginFragment) {
        this.host = welcomeLoginFragment;
    }
}
