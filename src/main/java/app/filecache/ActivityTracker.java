/*
 * Holds per-activity state for an environment-selection popup: the selected environment index, a
 * tap counter, and a CleanupRunnable built around this tracker that can be posted on the tracker's
 * Handler.
 */
package app.filecache;

import android.app.Activity;
import android.os.Handler;

import app.ui.widgets.EnvPopupWindow;

public class ActivityTracker implements EnvPopupWindow.EnvSelectListener {
    public final Activity activity;

    public EnvPopupWindow envPopup;
    public int selectedEnv = 0;
    public int tapCount = 0;

    public final Runnable resetTapsTask = new CleanupRunnable(this);
    public Handler handler;

    public ActivityTracker(Activity activity) {
        this.activity = activity;
        // The no-argument Handler binds to the constructing thread's Looper, so the tracker must
        // be created on a thread that has one.
        handler = new Handler();
    }

}
