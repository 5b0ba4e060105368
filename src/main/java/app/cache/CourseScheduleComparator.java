package app.cache;

import app.main.core.entity.CourseSchedule;

import java.util.Comparator;

/**
 * Orders by ascending course time.
 */
public final class CourseScheduleComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        CourseSchedule schedule1 = (CourseSchedule) first;
        CourseSchedule schedule2 = (CourseSchedule) second;
        long courseTime = schedule1.courseTime;
        long courseTime1 = schedule2.courseTime;
        // Explicit comparison avoids the overflow that subtracting two long times would risk.
        return courseTime < courseTime1 ? -1 : courseTime == courseTime1 ? 0 : 1;
    }
}
