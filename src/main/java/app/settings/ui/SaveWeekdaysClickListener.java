/*
 * Debounced save action that returns the owner's weekDays list under the "weekdays" extra with
 * RESULT_OK and then finishes, so the caller receives the list in its activity result.
 */
package app.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.cache.DebouncedClickListener;

public class SaveWeekdaysClickListener extends DebouncedClickListener {

    public final WeekDaysFragment owner;

    public SaveWeekdaysClickListener(WeekDaysFragment owner) {
        super();
        this.owner = owner;
    }


    @Override
    public void onSingleClick(View view) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("weekdays", owner.weekDays);
        owner.activity.setResult(Activity.RESULT_OK, data);
        owner.activity.finish();
    }
}
