/*
 * Shows or hides the owning ScheduleCourseFragment's cohostAccountView so that it follows a
 * switch.
 */
package app.settings.ui;

import android.view.View;
import android.widget.CompoundButton;

public class CheckedVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final ScheduleCourseFragment owner;

    public CheckedVisibilityListener(ScheduleCourseFragment owner) {
        this.owner = owner;
    }

    /**
     * 根据开关状态切换视图显示
     *
     * @param buttonView switch控件
     * @param isChecked  当前状态
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // GONE rather than INVISIBLE, so the hidden view also gives up its space in the layout.
        int newState = isChecked ? View.VISIBLE : View.GONE;
        this.owner.cohostAccountView.setVisibility(newState);
    }
}
