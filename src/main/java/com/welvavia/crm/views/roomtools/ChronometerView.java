/*
 * Shows a running clock whose zero point is the wall-clock time in startTime, formatted as MM:SS
 * or HH:MM:SS. The view is its own tick listener: each tick measures elapsed time from the
 * Chronometer base, and updateDisplay formats it and applies either runningFormat or
 * stoppedFormat. initTimer must run after startTime is set, so that the base reflects time already
 * passed. reset and detaching stop the clock and show zero.
 */
package com.welvavia.crm.views.roomtools;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Chronometer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChronometerView extends Chronometer implements Chronometer.OnChronometerTickListener {
    public final String tag = ChronometerView.class.getSimpleName();
    public List<Long> records = new ArrayList<>();
    public String runningFormat;
    public String stoppedFormat;
    public final StringBuilder timeBuilder = new StringBuilder();
    /**
     * Wall-clock start in milliseconds since the epoch, read by getStartedTime.
     */
    public long startTime;

    public ChronometerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOnChronometerTickListener(this);
    }

    /**
     * Milliseconds that have passed since startTime according to System.currentTimeMillis.
     */
    private long getStartedTime() {
        long currentTime = System.currentTimeMillis();
        return currentTime - startTime;
    }

    public void reset() {
        stop();
        records.clear();
        updateDisplay(0);
    }

    public void initTimer() {
        Log.d(tag, "initTimer");
        // Converts the wall-clock offset into the elapsedRealtime base the Chronometer counts
        // from. For example, a startTime 90 s ago gives base = now − 90000, so the display starts
        // at 01:30.
        setBase(SystemClock.elapsedRealtime() - getStartedTime());
        // Ticks once immediately so the text is correct before the first scheduled tick.
        onChronometerTick(this);
    }

    public final void updateDisplay(long elapsedTime) {
        long seconds, totalMinutes, minutes;
        timeBuilder.setLength(0);
        // Example: 3,725,000 ms gives 3725 s and 62 total minutes. That is 1 hour, minute 2 and
        // second 5, so the text is "01:02:05". The hour part appears only when hours > 0.
        if (elapsedTime > 0) {
            seconds = elapsedTime / 1000;
            totalMinutes = seconds / 60;
            minutes = totalMinutes % 60;
            seconds = seconds % 60;
            long hours = totalMinutes / 60;

            if (hours > 0) {
                if (hours < 10) timeBuilder.append(0);
                timeBuilder.append(hours).append(":");
            }

            if (minutes < 10) timeBuilder.append(0);
            timeBuilder.append(minutes).append(":");

            if (seconds < 10) timeBuilder.append(0);
            timeBuilder.append(seconds);
        } else {
            // Zero or negative elapsed time is shown as "00:00" and uses the stopped format.
            timeBuilder.append("00:00");
        }

        // A format containing "%s" gets the time substituted into it. Any other non-null format is
        // shown verbatim, and a null format shows the bare time.
        if (elapsedTime > 0) {
            if (runningFormat != null) {
                if (runningFormat.contains("%s")) {
                    setText(String.format(Locale.getDefault(), this.runningFormat, timeBuilder.toString()));
                } else {
                    setText(this.runningFormat);
                }
            } else {
                setText(timeBuilder.toString());
            }
        } else {
            if (stoppedFormat != null) {
                if (this.stoppedFormat.contains("%s")) {
                    setText(String.format(Locale.getDefault(), this.stoppedFormat, timeBuilder.toString()));
                } else {
                    setText(this.stoppedFormat);
                }
            } else {
                setText(timeBuilder.toString());
            }
        }
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        long timeElapsed = SystemClock.elapsedRealtime() - getBase();
        updateDisplay(timeElapsed);
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops ticking before detaching so the tick listener no longer updates a view that has
        // left the window.
        reset();
        super.onDetachedFromWindow();
    }
}
