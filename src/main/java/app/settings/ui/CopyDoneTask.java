/*
 * Runnable that shows a long "copy completed" toast and re-enables the AboutFragment's
 * backdoorIcon so it can be tapped again.
 */
package app.settings.ui;

import android.widget.Toast;

import app.util.CommonUtils;

public final class CopyDoneTask implements Runnable {

    public final AboutFragment fragment;


    @Override
    public final void run() {
        AboutFragment fragment = this.fragment;

        CommonUtils.showToast(fragment.activity, "copy completed", Toast.LENGTH_LONG);
        fragment.backdoorIcon.setEnabled(true);
    }

    public CopyDoneTask(AboutFragment fragment) {
        this.fragment = fragment;
    }
}
