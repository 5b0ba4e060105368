package app.settings.ui;

import app.util.CommonUtils;

/**
 * Shows a toast when a copy starts.
 */
public final class CopyStartTask implements Runnable {

    public final AboutFragment fragment;


    @Override
    public final void run() {
        CommonUtils.showToast(this.fragment.activity, "copy start...", 1);
    }

    public CopyStartTask(AboutFragment fragment) {
        this.fragment = fragment;
    }
}
