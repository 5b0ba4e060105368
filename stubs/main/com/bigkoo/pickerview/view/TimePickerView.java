// Stand-in for Android-PickerView 4.1's com.bigkoo.pickerview.view.TimePickerView (the library is not served here).
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * A year-month-day picker in a dialog, limited to the options' start and end dates. Confirm
 * reports the chosen day, keeping the time of day of the date shown first.
 */
public class TimePickerView {
    public final PickerOptions mPickerOptions;
    public AlertDialog dialog;
    public DatePicker datePicker;

    public TimePickerView(PickerOptions pickerOptions) {
        this.mPickerOptions = pickerOptions;
    }

    public void show() {
        Calendar date = mPickerOptions.date != null ? mPickerOptions.date : Calendar.getInstance();
        // The stub shows Android's DatePicker in an AlertDialog instead of the library's wheel
        // views, so it reads only the date, range, button texts and listener from the options.
        datePicker = new DatePicker(mPickerOptions.context);
        datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        if (mPickerOptions.startDate != null) {
            datePicker.setMinDate(mPickerOptions.startDate.getTimeInMillis());
        }
        if (mPickerOptions.endDate != null) {
            datePicker.setMaxDate(mPickerOptions.endDate.getTimeInMillis());
        }
        dialog = new AlertDialog.Builder(mPickerOptions.context)
                .setView(datePicker)
                .setNegativeButton(mPickerOptions.textContentCancel, null)
                .setPositiveButton(mPickerOptions.textContentConfirm, new ConfirmListener(this))
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static final class ConfirmListener implements DialogInterface.OnClickListener {
        public final TimePickerView picker;

        public ConfirmListener(TimePickerView picker) {
            this.picker = picker;
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            PickerOptions options = picker.mPickerOptions;
            Calendar chosen = (Calendar) (options.date != null ? options.date.clone() : Calendar.getInstance());
            // Only year, month and day are set here; the library's wheels can also set hour,
            // minute and second when the options' type enables them.
            chosen.set(picker.datePicker.getYear(), picker.datePicker.getMonth(), picker.datePicker.getDayOfMonth());
            if (options.timeSelectListener != null) {
                options.timeSelectListener.onTimeSelect(chosen.getTime(), (View) null);
            }
        }
    }
}
