/*
 * A frame that inflates a countdown layout into itself and keeps its text view and an optional
 * CountDownTimer. cancelCountDown stops and drops the timer, and detaching from the window calls
 * it so the timer does not outlive the attached view.
 */
package com.welvavia.crm.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvavia.crm.R;

public class GroupCountDownView extends FrameLayout {
    public static final int DEFAULT_VALUE = 0;

    public CountDownTimer countDownTimer;
    public TextView countDownText;

    public GroupCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        inflate(context, R.layout.view_group_count_down, this);
        countDownText = findViewById(R.id.tv_count_down);
    }

    public final void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Clearing the field makes further calls no-ops.
            countDownTimer = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        cancelCountDown();
        super.onDetachedFromWindow();
    }
}
