/*
 * Counts taps on a view of AboutFragment and, on the seventh tap without a long pause, runs
 * CopyCacheTask in the background. The tap state lives in the fragment: tapCount, a lazily made
 * Handler and backdoorResetTask.
 */
package app.settings.ui;

import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.core.app.ActivityCompat;

import app.cache.PermissionUtils;
import app.cache.TaskRunner;

/**
 * 连续点击7次后执行调试导出
 */
public final class DebugTapListener implements View.OnClickListener {
    public final AboutFragment owner;

    @Override
    public final void onClick(View view) {
        AboutFragment fragment = this.owner;
        // A negative tapCount turns tapping off.
        if (fragment.tapCount >= 0) {
            if (fragment.handler == null) {
                fragment.handler = new Handler();
            }
            if (++fragment.tapCount >= 7) {
                // On API 23 and up without storage write permission, the seventh tap asks for it
                // with request code 1 instead of copying.
                if (Build.VERSION.SDK_INT >= 23 && !PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    ActivityCompat.requestPermissions(fragment.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                } else {
                    // The view is disabled and the counter, pending reset and handler are cleared
                    // before the copy starts.
                    view.setEnabled(false);
                    fragment.tapCount = 0;
                    fragment.handler.removeCallbacks(fragment.backdoorResetTask);
                    fragment.handler = null;
                    TaskRunner.execute(new CopyCacheTask(fragment));
                }
            } else {
                // 200ms内未继续点击则重置计数
                fragment.handler.removeCallbacks(fragment.backdoorResetTask);
                fragment.handler.postDelayed(fragment.backdoorResetTask, 200L);
            }
        }
    }

    public DebugTapListener(AboutFragment owner) {
        this.owner = owner;
    }
}
