/*
 * Shared comparator ordering course rooms by ascending start time; any exception, such as a null
 * room, is printed and the pair counts as equal.
 */
package app.cache;

import app.net.cmd.CourseRoom;

import java.util.Comparator;

/**
 * 按开始时间排序
 */
public final class StartTimeComparator implements Comparator<CourseRoom> {

    public final static StartTimeComparator INSTANCE = new StartTimeComparator();

    @Override
    public final int compare(CourseRoom o1, CourseRoom o2) {
        int result = 0;
        try {
            result = Long.compare(o1.startTime, o2.startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
