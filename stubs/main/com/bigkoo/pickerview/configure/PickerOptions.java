// Stand-in for Android-PickerView 4.1's com.bigkoo.pickerview.configure.PickerOptions (the library is not served here).
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Settings shared by the option and time pickers.
 */
public class PickerOptions {
    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public int option1;
    public int option2;
    public int option3;

    /**
     * The date shown first, and the first and last dates that can be picked.
     */
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public Context context;
    public String textContentConfirm;
    public String textContentCancel;
    public int textColorConfirm;
    public int textColorCenter;
    public int textSizeContent = 18;

    /**
     * buildType is ignored here; the library's constructor picks the options or time layout from
     * it.
     */
    public PickerOptions(int buildType) {
    }
}
