/*
 * Static logging helper whose debug, info and warn methods send a tag built by buildTag to the
 * optional Sink and then to Android logcat at the matching level. The sink receives a one-letter
 * level code.
 */
package app.mirodex.callback;

import android.util.Log;

import common.text.StringUtils;

public class AppLog {

    /**
     * Null means logcat only. It is public and static, so one assignment applies to every caller
     * in the process.
     */
    public static Sink logger = null;

    /**
     * Receives every log line besides logcat; the app's log file writer implements it.
     */
    public interface Sink {
        void writeLog(String tag, String level, String msg);
    }

    public static void debug(String str, String str2) {
        // Read once into a local, so the null check and the call use the same Sink even if logger
        // is cleared at the same time.
        Sink logSink = logger;
        if (logSink != null) {
            logSink.writeLog(buildTag(str), "D", str2);
        }
        Log.d(buildTag(str), str2);
    }

    public static void error(String str, String str2) {
        Sink logSink = logger;
        if (logSink != null) {
            logSink.writeLog(str, "E", str2);
        }
        Log.e(buildTag(str), str2);
    }

    public static String buildTag(String str) {
        return StringUtils.concat("AppLog_", str);
    }

    public static void info(String str, String str2) {
        Sink logSink = logger;
        if (logSink != null) {
            logSink.writeLog(buildTag(str), "I", str2);
        }
        Log.i(buildTag(str), str2);
    }

    public static void warn(String str, String str2) {
        Sink logSink = logger;
        if (logSink != null) {
            logSink.writeLog(buildTag(str), "W", str2);
        }
        Log.w(buildTag(str), str2);
    }
}
