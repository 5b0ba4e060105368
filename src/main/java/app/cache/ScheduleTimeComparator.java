/*
 * Sorts CourseRoom objects by courseTime, earliest first; objects of any other type fail the
 * casts.
 */
package app.cache;

import app.net.cmd.CourseRoom;

import java.util.Comparator;

/**
 * Orders by ascending course time.
 */
public final class ScheduleTimeComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        CourseRoom schedule1 = (CourseRoom) first;
        CourseRoom schedule2 = (CourseRoom) second;
        long courseTime = schedule1.courseTime;
        long courseTime1 = schedule2.courseTime;
        // Compares explicitly, so a long difference too large for an int cannot overflow and flip
        // the sign.
        return courseTime < courseTime1 ? -1 : courseTime == courseTime1 ? 0 : 1;
    }
}
