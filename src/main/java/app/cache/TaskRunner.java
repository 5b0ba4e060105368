/*
 * Runs background work on one lazily created cached thread pool shared by all callers, and offers
 * a Handler on the main looper for posting back to the UI thread.
 */
package app.cache;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskRunner {

    public static volatile Executor executor;

    public static volatile Handler workHandler;

    /**
     * 获取主线程的Handler
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 执行子线程任务, 本质上都是在缓存的线程池中执行
     *
     * @param runnable 异步任务
     */
    public static void execute(Runnable runnable) {
        if (null != executor) {
            executor.execute(runnable);
            return;
        }

        // Checked again under the class lock so racing first callers create a single pool; the
        // volatile field publishes it to other threads.
        synchronized (TaskRunner.class) {
            if (null == executor) {
                executor = Executors.newCachedThreadPool();
            }
        }
        executor.execute(runnable);
    }
}
