/*
 * Runnable that writes a byte count, fixed at construction, into the owning
 * SystemSettingsFragment's cacheText view as megabytes.
 */
package app.settings.ui;

import android.widget.TextView;

import java.util.Locale;

import app.cache.FileUtils;

/**
 * 显示缓存大小
 */
public final class CacheSizeUpdater implements Runnable {
    public final SystemSettingsFragment owner;
    public final long cacheSize;

    @Override
    public final void run() {
        SystemSettingsFragment fragment = this.owner;
        long size = this.cacheSize;
        TextView view = fragment.cacheText;
        // Nothing is shown when cacheText is null. The divisor 1.048576E06 is 1024 × 1024, so
        // 5,242,880 bytes shows as 5.0MB, and zero is written as 0MB without formatting.
        if (view != null) {
            String tag = FileUtils.TAG;
            // 字节数换算为MB
            view.setText(size == 0L ? "0MB" : String.format(Locale.getDefault(), "%.1fMB", Float.valueOf(size / 1.048576E06F)));
        }
    }

    public CacheSizeUpdater(SystemSettingsFragment owner, long cacheSize) {
        this.owner = owner;
        this.cacheSize = cacheSize;
    }
}
