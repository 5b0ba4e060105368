package video.pano.rtc.base.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helpers: engine callbacks arrive on native threads and views may only be touched on
 * the main thread.
 */
public class ThreadUtils {

    /**
     * Bound to the main looper at class load, so posting works from any thread.
     */
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static boolean runningOnUiThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Runs the task at once when already on the main thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runningOnUiThread()) {
            // Runs synchronously here, so the task finishes before this returns; posted tasks run
            // later.
            runnable.run();
        } else {
            sUiHandler.post(runnable);
        }
    }
}
