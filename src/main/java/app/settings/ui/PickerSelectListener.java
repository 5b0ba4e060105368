/*
 * Applies a duration picked in ScheduleCourseFragment's picker. The hour index selects both the
 * hour value and that hour's minute list, and the minute index is read against that list. For
 * example, hourLine 1 with hour options [0, 1, 2] gives 1 hour. The third column is ignored.
 */
package app.settings.ui;

import android.view.View;

import java.util.List;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerSelectListener implements OnOptionsSelectListener {

    public final ScheduleCourseFragment owner;

    public PickerSelectListener(ScheduleCourseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onOptionsSelect(int hourLine, int minuteLine, int secondLine, View v) {
        owner.durationHours = owner.durationHourOptions.get(hourLine);

        List<Integer> minutes = owner.durationMinuteOptionsByHour.get(hourLine);
        owner.durationMinutes = minutes.get(minuteLine);

        owner.durationText.setText(owner.formatDuration(owner.durationHours, owner.durationMinutes));
    }
}
