package app.cache;

import app.main.core.entity.CourseLesson;

import java.util.Comparator;

/**
 * Orders by ascending course time.
 */
public final class CourseLessonComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        CourseLesson lesson1 = (CourseLesson) first;
        CourseLesson lesson2 = (CourseLesson) second;
        long courseTime = lesson1.courseTime;
        long courseTime1 = lesson2.courseTime;
        // Explicit comparison avoids the overflow that subtracting two long times would risk.
        return courseTime < courseTime1 ? -1 : courseTime == courseTime1 ? 0 : 1;
    }
}
