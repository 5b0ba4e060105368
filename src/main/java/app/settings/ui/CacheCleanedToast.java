/*
 * Runnable that shows a short toast with the cache_cleaned string through the owning
 * SystemSettingsFragment.
 */
package app.settings.ui;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welvavia.crm.R;

/**
 * 提示缓存已清理
 */
public final class CacheCleanedToast implements Runnable {
    public final SystemSettingsFragment owner;

    @Override
    public final void run() {
        SystemSettingsFragment fragment = owner;
        AppCompatActivity activity = fragment.activity;
        // The toast is skipped when the fragment's activity field is null, so running this with no
        // activity set does nothing.
        if (activity != null) {
            Toast.makeText(activity, fragment.getString(R.string.cache_cleaned), Toast.LENGTH_SHORT).show();
        }
    }

    public CacheCleanedToast(SystemSettingsFragment fragment) {
        owner = fragment;
    }
}
