/*
 * Checked-change handler that shows the over-style and weekday views when checked and hides them
 * with GONE when unchecked. It then asks the schedule fragment to update the over-style
 * visibility.
 */
package app.settings.ui;

import android.view.View;
import android.widget.CompoundButton;

public final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ScheduleCourseFragment owner;

    public ToggleCheckedListener(ScheduleCourseFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.overStyleView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        owner.weekDaysView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        owner.updateOverStyleVisibility();
    }
}
