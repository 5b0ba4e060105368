/*
 * Background task that runs load, prepare, clean and flush on the shared CourseCache, in that
 * order; the fragment argument is not kept.
 */
package app.settings.ui;

import app.course.CourseCache;

public class ResetStatsTask implements Runnable {
    public ResetStatsTask(FeedbackFragment fragment) {
    }

    @Override
    public void run() {
        CourseCache cache = CourseCache.Holder.INSTANCE;
        cache.load();
        cache.prepare();
        cache.clean();
        cache.flush();
    }
}
