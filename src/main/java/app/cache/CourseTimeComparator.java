/*
 * Sorts GroupInfo objects by courseTime, earliest first, for raw-typed sort calls; objects of any
 * other type fail the casts.
 */
package app.cache;

import app.net.cmd.GroupInfo;

import java.util.Comparator;

/**
 * Orders by ascending course time.
 */
public final class CourseTimeComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        GroupInfo lesson1 = (GroupInfo) first;
        GroupInfo lesson2 = (GroupInfo) second;
        long courseTime = lesson1.courseTime;
        long courseTime1 = lesson2.courseTime;
        // Compares explicitly instead of subtracting, so a large gap between two long times cannot
        // overflow an int result and flip the sign.
        return courseTime < courseTime1 ? -1 : courseTime == courseTime1 ? 0 : 1;
    }
}
