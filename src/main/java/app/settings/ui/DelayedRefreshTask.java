/*
 * Measures the cache on whichever thread runs this task, then posts a CacheSizeUpdater carrying
 * that size to the fragment's UI thread.
 */
package app.settings.ui;

import android.app.Activity;

import app.filecache.CacheCleaner;

/**
 * 计算缓存大小并在界面线程更新显示
 */
public final class DelayedRefreshTask implements Runnable {
    public final SystemSettingsFragment target;

    public DelayedRefreshTask(SystemSettingsFragment target) {
        this.target = target;
    }

    @Override
    public final void run() {
        SystemSettingsFragment target = this.target;
        long size = CacheCleaner.calcCacheSize();
        Activity activity = target.activity;
        // A detached fragment has no activity, so the measured size is dropped.
        if (activity != null) {
            activity.runOnUiThread(new CacheSizeUpdater(target, size));
        }
    }
}
