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
        // Created lazily on the first tap and reused for all later taps.
        if (welcomeLoginFragment.popupHelper == null) {
            welcomeLoginFragment.popupHelper = new ActivityTracker(welcomeLoginFragment.activity);
        }
        ActivityTracker activityTracker = welcomeLoginFragment.popupHelper;
        // The seventh counted tap opens the server popup; earlier taps restart the tap timer
        int clickCount = activityTracker.clickCount;
        // A negative count ignores taps entirely.
        if (clickCount >= 0) {
            clickCount++;
            activityTracker.clickCount = clickCount;
            if (clickCount >= 7) {
                // The popup is built once. Its selection is reloaded from "server_id" (default 0)
                // each time it opens.
                if (activityTracker.popupWindow == null) {
                    activityTracker.popupWindow = new EnvPopupWindow(activityTracker.context, view, activityTracker);
                }
                int serverId = activityTracker.serverId = PrefsStore.PrefsStoreHolder.INSTANCE.preferences.getInt("server_id", 0);
                EnvPopupWindow.ServerAdapter adapter = activityTracker.popupWindow.adapter;
                if (adapter != null) {
                    adapter.selectedServerId = serverId;
                    adapter.notifyDataSetChanged();
                }
                // The anchor stays disabled while the popup shows, so taps are not counted then.
                view.setEnabled(false);
                activityTracker.popupWindow.showAsDropDown(view);
                // Reset so seven more taps are needed to open it again.
                activityTracker.clickCount = 0;
            } else {
                activityTracker.handler.removeCallbacks(activityTracker.resetRunnable);
                // Each tap must arrive within 200 ms of the previous one, or the reset runnable
                // fires.
                activityTracker.handler.postDelayed(activityTracker.resetRunnable, 200L);
            }
        }
    }

    public DropdownClickListener(WelcomeLoginFragment welcomeLoginFragment) {
        this.host = welcomeLoginFragment;
    }
}
