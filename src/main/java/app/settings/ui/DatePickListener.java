/*
 * Receives a picked date for ScheduleCourseFragment and applies it as the start or end date
 * depending on viewId, ignoring picks whose formatted date equals the current one.
 */
package app.settings.ui;

import android.text.TextUtils;
import android.view.View;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Date;

import app.cache.FormatUtils;

/**
 * 课表详情的课程日期选择 {@link ScheduleCourseFragment}
 */
public class DatePickListener implements OnTimeSelectListener {
    public final ScheduleCourseFragment owner;
    public final int viewId;

    public DatePickListener(ScheduleCourseFragment fragment, int targetId) {
        this.owner = fragment;
        this.viewId = targetId;
    }

    @Override
    public void onTimeSelect(Date date, View view) {
        String target = FormatUtils.formatDate(date.getTime());
        // A viewId of 17 routes the pick to the start date; any other value goes to the end date.
        // Dates are compared by their FormatUtils.formatDate strings, so equal strings count as no
        // change.
        if (this.viewId == 17) {
            // 若当前选择的日期选择没有发生变化，则不做处理
            if (!TextUtils.equals(FormatUtils.formatDate(this.owner.courseStartDate.getTime()), target)) {
                ScheduleCourseFragment.applyStartDate(this.owner, date);
                if (this.owner.courseStartDate.getTime() > this.owner.courseEndDate.getTime()) {
                    // 当开始日期晚于结束日期时，将结束日期重置为开始日期
                    ScheduleCourseFragment.applyEndDate(this.owner, this.owner.courseStartDate);
                }
                // Both branches end with selectStartWeekday and then updateOverview, after the
                // dates are set.
                this.owner.selectStartWeekday();
                this.owner.updateOverview();
            }

        } else if (!TextUtils.equals(FormatUtils.formatDate(this.owner.courseEndDate.getTime()), target)) {
            // 结束日期发生变化
            ScheduleCourseFragment.applyEndDate(this.owner, date);
            this.owner.selectStartWeekday();
            this.owner.updateOverview();
        }

    }
}
