/*
 * Runnable that only shows a long "copy start..." toast on the given AboutFragment's activity; it
 * changes no state.
 */
package app.settings.ui;

import android.widget.Toast;

import app.util.CommonUtils;

public final class CopyStartTask implements Runnable {

    public final AboutFragment fragment;


    @Override
    public final void run() {
        CommonUtils.showToast(this.fragment.activity, "copy start...", Toast.LENGTH_LONG);
    }

    public CopyStartTask(AboutFragment fragment) {
        this.fragment = fragment;
    }
}
