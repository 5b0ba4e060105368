/*
 * Debounced click listener that starts free fragment screen 17 from the UnregisterFragment's
 * activity for each click the base class passes through as single.
 */
package app.settings.ui;

import android.view.View;

import app.cache.DebouncedClickListener;

import com.welvavia.crm.base.FgtActivity;

public class OpenSettingClickListener extends DebouncedClickListener {

    public final UnregisterFragment owner;

    public OpenSettingClickListener(UnregisterFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSingleClick(View view) {
        FgtActivity.startFreeFragment(owner.activity, 17);
    }
}
