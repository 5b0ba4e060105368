package app.log;

/**
 * Per-course log session: remembers which course the log lines written from now on belong to.
 */
public class SessionManager {

    public static SessionManager instance = new SessionManager();

    /**
     * Null while no course is running, and again after release.
     */
    public String courseId;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /** The course is over: later lines belong to no course. */
    public void release() {
        courseId = null;
    }
}
