package app.settings.ui;

import app.data.CourseCache;

public class ResetStatsTask implements Runnable {
    public ResetStatsTask(FeedbackFragment fragment) {
    }

    @Override
    public void run() {
        // Loads, saves, clears expired entries and flushes, in that order, off the UI thread.
        String tag = CourseCache.TAG;
        CourseCache cache = CourseCache.CourseCacheHolder.INSTANCE;
        cache.loadCache();
        cache.saveCache();
        cache.clearExpired();
        cache.flush();
    }
}
