package video.pano.rtc.impl;

import android.content.Context;
import android.util.Log;

/**
 * SDK logging. The n* variants are the messages the SDK also wants in its own log file; here
 * both kinds go to logcat.
 */
public class PLogger {

    private static final String PREFIX = "pano";

    private PLogger() {
    }

    /**
     * Does nothing: every call below goes straight to logcat, so there is nothing to set up.
     */
    public static void initLogger(Context context) {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void ni(String tag, String msg) {
        // The prefix sets n* messages apart from the plain ones in logcat.
        Log.i(tag, PREFIX + ": " + msg);
    }

    public static void nw(String tag, String msg) {
        Log.w(tag, PREFIX + ": " + msg);
    }

    public static void ne(String tag, String msg) {
        Log.e(tag, PREFIX + ": " + msg);
    }
}
