/*
 * Runs a course clock in two phases, driven by its own tick callback. While elapsedTime is
 * negative, each tick recomputes it from the wall clock against startTimestamp and shows the "not
 * started" string. Once it is non-negative, the Chronometer base is moved so the display counts
 * from the course start. After that, if both timeLimitEnabled and countdownEnabled are set, each
 * tick compares endTimestamp to the current time. The listener is told once when one minute
 * remains and once when the course is over.
 */
package com.welvavia.crm.views.roomtools;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;

public class CourseTimerView extends Chronometer implements
        Chronometer.OnChronometerTickListener {
    public final String tag = CourseTimerView.class.getSimpleName();

    public CourseTimerListener listener;
    public boolean countdownEnabled;
    public long startTimestamp;
    public long endTimestamp;
    public boolean timeLimitEnabled;
    public long elapsedTime;
    public boolean minuteWarned;
    public boolean overWarned;

    public CourseTimerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOnChronometerTickListener(this);
    }

    public final boolean isStarted() {
        // Zero counts as started; only a negative elapsed time means the course has not begun.
        return elapsedTime >= 0;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        if (!isStarted()) {
            // Negative while startTimestamp is still in the future.
            elapsedTime = System.currentTimeMillis() - startTimestamp;
            if (isStarted()) {
                if (isStarted()) {
                    // Sets base = now − elapsed so the displayed time is time since the course
                    // start. A course that began 5 minutes ago shows 05:00.
                    setBase(SystemClock.elapsedRealtime() - elapsedTime);
                }
            } else {
                // The normal Chronometer text is replaced by a string resource until the start
                // time arrives.
                setText(CommonUtils.getStringById(R.string.course_timer_unstart));
            }
        } else {
            if (timeLimitEnabled && countdownEnabled) {
                long diffTimestamp = endTimestamp - System.currentTimeMillis();
                // The over check comes first, and each flag makes its event fire at most once. If
                // the remaining time is already zero or less when first checked, the one-minute
                // warning never fires.
                if (!overWarned && diffTimestamp <= 0) {
                    AppLog.warn(tag, "onChronometerTick, The course is over");
                    overWarned = true;
                    if (listener != null) listener.onCourseOver();
                } else if (!minuteWarned && diffTimestamp > 0 && diffTimestamp <= 60000) {
                    AppLog.warn(tag, "onChronometerTick, The course will be over");
                    minuteWarned = true;
                    CommonUtils.showShortToast(CommonUtils.getStringById(R.string.course_remain_1_minute));
                    if (listener != null) listener.onOneMinuteRemaining();
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * Receives the one-minute and course-over events from onChronometerTick; each can arrive at
     * most once per view.
     */
    public interface CourseTimerListener {
        void onCourseOver();

        void onOneMinuteRemaining();
    }

    public void setCourseTimerListener(CourseTimerListener listener) {
        this.listener = listener;
    }

}
