/*
 * Clears the cache on the running thread, queues a DelayedRefreshTask to measure the new size, and
 * posts a CacheCleanedToast when an activity exists.
 */
package app.settings.ui;

import android.app.Activity;

import app.filecache.CacheCleaner;
import app.cache.TaskRunner;

/**
 * 清除缓存，然后重新计算缓存大小
 */
public final class RefreshTask implements Runnable {
    public final SystemSettingsFragment target;

    public RefreshTask(SystemSettingsFragment target) {
        this.target = target;
    }

    @Override
    public final void run() {
        SystemSettingsFragment target = this.target;
        CacheCleaner.clearCache();
        // Queued only after clearCache returns, so the new measurement sees the cleared cache.
        TaskRunner.execute(new DelayedRefreshTask(target));
        Activity activity = target.activity;
        if (activity != null) {
            activity.runOnUiThread(new CacheCleanedToast(target));
        }
    }
}
