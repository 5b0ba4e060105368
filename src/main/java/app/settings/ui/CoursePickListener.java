/*
 * Takes an hour and minute from the picker, refuses a time that isTimeInPast reports, and
 * otherwise stores it as the ScheduleCourseFragment's start time, then refreshes the dates and the
 * shown time.
 */
package app.settings.ui;

import android.view.View;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import com.welvavia.crm.R;

import app.util.CommonUtils;

/**
 * 课程开始时间选择
 */
public class CoursePickListener implements OnOptionsSelectListener {
    public final ScheduleCourseFragment owner;

    public CoursePickListener(ScheduleCourseFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        int hour = this.owner.hourOptions.get(options1).intValue();
        // Minute options depend on the hour: minuteOptionsByHour is indexed first by the hour
        // position, then by the minute position.
        int minute = this.owner.minuteOptionsByHour.get(options1).get(options2).intValue();
        if (this.owner.isTimeInPast(hour, minute)) {
            CommonUtils.showShortToast(this.owner.getString(R.string.warning_course_time_early));
            return;
        }
        ScheduleCourseFragment fragment = this.owner;
        fragment.startHour = fragment.hourOptions.get(options1).intValue();
        fragment.startMinute = fragment.minuteOptionsByHour.get(options1).get(options2).intValue();
        // The dates are re-applied after startHour and startMinute are stored, so both calls run
        // with the new time in place.
        ScheduleCourseFragment.applyStartDate(fragment, fragment.courseStartDate);
        ScheduleCourseFragment.applyEndDate(fragment, fragment.courseEndDate);
        fragment.startTimeText.setText(fragment.formatTime(fragment.startHour, fragment.startMinute));
    }
}
