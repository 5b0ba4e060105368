package app.log;

import android.util.Log;

import app.cache.FileUtils;
import app.mirodex.callback.AppLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends every AppLog line to a per-day file in the app log folder, so the lines can be uploaded
 * with the other logs later.
 */
public class AppLogWriter implements AppLog.Sink {

    public static final String TAG = AppLogWriter.class.getSimpleName();

    public static AppLogWriter instance;

    /**
     * SimpleDateFormat is not thread-safe; both formatters are used only inside the synchronized
     * writeLog.
     */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public String currentDay;
    public Writer writer;

    /**
     * Lines come from any thread, so writes are serialised; a failed write is reported to logcat
     * only, since going through AppLog would call back into this writer.
     */
    @Override
    public synchronized void writeLog(String tag, String level, String msg) {
        Date now = new Date();
        String day = dayFormat.format(now);
        try {
            // A new day starts a new file, which keeps each file small enough to upload.
            if (writer == null || !day.equals(currentDay)) {
                if (writer != null) {
                    writer.close();
                }
                File dir = new File(FileUtils.getLogDir());
                dir.mkdirs();
                // Opened in append mode, so lines written earlier the same day, even before a
                // restart, are kept.
                writer = new FileWriter(new File(dir, "app_" + day + ".log"), true);
                currentDay = day;
            }
            writer.write(timeFormat.format(now) + " " + level + "/" + tag + ": " + msg + "\n");
            // Flushed after every line, so a crash loses nothing already written.
            writer.flush();
        } catch (IOException e) {
            // With no writer, the next line reopens the day's file and tries again.
            writer = null;
            Log.e(TAG, "writeLog, error: " + e.getMessage());
        }
    }
}
