// Stand-in for Android-PickerView 4.1's com.bigkoo.pickerview.view.OptionsPickerView (the library is not served here).
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * One or two linked wheels in a dialog: the second wheel's items depend on the first wheel's
 * choice. Confirm reports the chosen indexes to the options listener.
 */
public class OptionsPickerView<T> {
    public final PickerOptions mPickerOptions;
    public List<T> options1Items;
    public List<List<T>> options2Items;
    public AlertDialog dialog;
    public NumberPicker wheel1;
    public NumberPicker wheel2;

    public OptionsPickerView(PickerOptions pickerOptions) {
        this.mPickerOptions = pickerOptions;
    }

    /**
     * options3Items is ignored in this stub, so no third wheel appears, unlike the library, which
     * links a third wheel to the second.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void setSelectOptions(int option1) {
        mPickerOptions.option1 = option1;
    }

    public void setSelectOptions(int option1, int option2) {
        mPickerOptions.option1 = option1;
        mPickerOptions.option2 = option2;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(mPickerOptions.context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheel1 = newWheel(wheels);
        setItems(wheel1, options1Items, mPickerOptions.option1);
        if (options2Items != null) {
            wheel2 = newWheel(wheels);
            setItems(wheel2, options2Items.get(wheel1.getValue()), mPickerOptions.option2);
            wheel1.setOnValueChangedListener(new FirstWheelListener(this));
        }
        dialog = new AlertDialog.Builder(mPickerOptions.context)
                .setView(wheels)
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

    public NumberPicker newWheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(mPickerOptions.context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /**
     * An index outside the list selects the first item.
     */
    public static void setItems(NumberPicker wheel, List<?> items, int selected) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, labels.length - 1));
        wheel.setDisplayedValues(labels.length > 0 ? labels : null);
        wheel.setValue(selected >= 0 && selected < labels.length ? selected : 0);
    }

    public static final class FirstWheelListener implements NumberPicker.OnValueChangeListener {
        public final OptionsPickerView<?> picker;

        public FirstWheelListener(OptionsPickerView<?> picker) {
            this.picker = picker;
        }

        @Override
        public void onValueChange(NumberPicker wheel, int oldVal, int newVal) {
            setItems(picker.wheel2, picker.options2Items.get(newVal), 0);
        }
    }

    public static final class ConfirmListener implements DialogInterface.OnClickListener {
        public final OptionsPickerView<?> picker;

        public ConfirmListener(OptionsPickerView<?> picker) {
            this.picker = picker;
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            PickerOptions options = picker.mPickerOptions;
            options.option1 = picker.wheel1.getValue();
            options.option2 = picker.wheel2 != null ? picker.wheel2.getValue() : 0;
            if (options.optionsSelectListener != null) {
                // This stub always reports 0 as the third index and a null view, where the library
                // passes the third wheel's index and the clicked view.
                options.optionsSelectListener.onOptionsSelect(options.option1, options.option2, 0, (View) null);
            }
        }
    }
}
