package app.classroom;

import com.welvavia.crm.views.roomtools.CourseTimerView;

/**
 * Course clock of the class page: when a time-limited class runs out, the class is over for this
 * user as when the room ends it. The one-minute warning is the clock's own toast.
 */
public final class CourseOverListener implements CourseTimerView.CourseTimerListener {
    public final ClassRoomPage page;

    public CourseOverListener(ClassRoomPage page) {
        this.page = page;
    }

    @Override
    public void onCourseOver() {
        // The page handles this like a class the room has ended; 0 is the only argument passed
        // from here.
        page.onClassOver(0);
    }

    @Override
    public void onOneMinuteRemaining() {
        // The clock shows the warning itself.
    }
}
