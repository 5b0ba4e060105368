/*
 * Writes a crash report file for a throwable. It gathers the app's version name and code plus
 * every readable static field of Build into a shared map, and logs the message and cause. It then
 * builds text from the account phone, the time, the map entries and the stack traces, and writes
 * it under the crash directory. uncaughtException saves the report and then hands off to
 * uncaughtHandler when one is set, while reportException only saves. Holder.INSTANCE gives one
 * shared instance, created when Holder is first used.
 */
package app.filecache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.cache.FileUtils;
import app.cache.FormatUtils;
import app.core.ServerConfig;
import app.mirodex.callback.AppLog;

import com.welvavia.crm.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Collects package and device info and writes crash logs to local storage.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = CrashHandler.class.getSimpleName();
    public static class Holder {
        public static final CrashHandler INSTANCE = new CrashHandler();
    }

    /**
     * Handler to chain to after saving; while null, uncaughtException stops once the file is
     * written.
     */
    public Thread.UncaughtExceptionHandler uncaughtHandler;
    /**
     * Kept across calls, so each crash overwrites the same keys and the map only grows when a new
     * key appears.
     */
    public final Map<String, String> versionInfo = new HashMap<>();
    /**
     * Gives the year-first, hyphen-joined time part of the file name.
     */
    public final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

    // return true means ok
    public final boolean saveCrashLog(Throwable exception) {
        // Null is the only case that returns false; the later write failures are caught, so any
        // non-null throwable returns true even when no file was written.
        if (exception == null) {
            return false;
        }

        //save this log to local storage
        exception.printStackTrace();
        Context appContext = App.instance;

        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text "null". versionCode is turned into
                // text by concatenation, so 42 becomes "42".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                versionInfo.put("versionName", versionName);
                versionInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }

        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // field.get(null) only works for static fields; a non-static field or a null value
                // throws, and the per-field catch lets the loop go on with the rest.
                versionInfo.put(field.getName(), field.get(null).toString());
                Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }

        AppLog.error("LOG_TAG_CRASH", "crash msg: " + exception.getMessage());
        AppLog.error("LOG_TAG_CRASH", "crash cause: " + exception.getCause());

        long currentMs = System.currentTimeMillis();
        String currentTime = FormatUtils.formatDateTime(currentMs);

        StringBuffer sb = new StringBuffer();

        ServerConfig config = ServerConfig.Holder.INSTANCE;
        if (config != null) {
            sb.append("user account: ").append(config.session.phone).append("\n");
        }

        sb.append("exception hanpened, time is: ").append(currentTime).append("\n");
        // HashMap iteration order, so these lines do not follow insertion order.
        for (Map.Entry<String, String> entry : versionInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The top-level trace already carries its "Caused by" chain. The loop then appends each
        // cause again as its own full trace.
        exception.printStackTrace(printWriter);
        Throwable cause = exception.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        //save the crash log, file name is: crash-<date time>-<millis>.log
        try {
            String timestamp = dateFormat.format(new Date());
            // Time text and millis come from two separate clock reads, so they can differ by a few
            // milliseconds.
            String fileName = "crash-" + timestamp + "-" + currentMs + ".log";
            String localPath = FileUtils.getCrashDir();
            File dir = new File(localPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Path and name are joined without a separator, so getCrashDir must return a path
            // ending in one.
            FileOutputStream fos = new FileOutputStream(localPath + fileName);
            fos.write(sb.toString().getBytes());
            fos.close();
        } catch (Exception e) {
            Log.e(TAG, "crm app crash handler has an exception occured while writing file...", e);
        }

        return true;
    }

    // report exception manually; the caller has handled it, so only the log is written
    public void reportException(Exception exception) {
        // The boolean result is dropped and uncaughtHandler is not involved.
        saveCrashLog(exception);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        exception.printStackTrace();

        // Saving runs before delegation, so the file is written even if the previous handler ends
        // the process.
        saveCrashLog(exception);

        if (uncaughtHandler != null) { // delegate to old handler
            uncaughtHandler.uncaughtException(thread, exception);
        }
    }
}
