/*
 * Runs the shared CourseCache through load, prepare, clean and flush, in that order, on the
 * calling thread.
 */
package app.ui.main;

import app.course.CourseCache;
import com.welvavia.crm.ui.MainActivity;

public class SessionInitTask implements Runnable {

    public SessionInitTask(MainActivity fragActivity) {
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
