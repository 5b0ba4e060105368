/*
 * Turns timestamps, counts and weekday numbers into display strings using the default locale and
 * string resources. It also turns a stack trace into a string and checks phone numbers against a
 * pattern kept in resources.
 */
package app.cache;

import app.util.CommonUtils;

import com.welvavia.crm.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class FormatUtils {
    public static String formatHourMinute(long time) {
        Date date = new Date(time);
        // A new SimpleDateFormat on each call, because instances are not thread-safe; time is
        // epoch milliseconds shown in the default time zone.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    public static String formatTimes(int count) {
        return String.format(Locale.getDefault(), CommonUtils.getString(R.string.n_time), Integer.valueOf(count));
    }

    /**
     * Day numbering follows Calendar.DAY_OF_WEEK: 1 is Sunday, 7 is Saturday.
     */
    public static String weekdayName(int day) {
        // Values outside 1 to 7 return an empty string instead of throwing.
        return day == 1 ? CommonUtils.getString(R.string.week_sunday)
                : day == 2 ? CommonUtils.getString(R.string.week_monday)
                : day == 3 ? CommonUtils.getString(R.string.week_tuesday)
                : day == 4 ? CommonUtils.getString(R.string.week_wednesday)
                : day == 5 ? CommonUtils.getString(R.string.week_thursday)
                : day == 6 ? CommonUtils.getString(R.string.week_friday)
                : day == 7 ? CommonUtils.getString(R.string.week_saturday) : "";
    }

    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static String getStackTrace(Throwable e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // Closing the PrintWriter flushes it, so the whole trace is in the StringWriter before
        // toString.
        e.printStackTrace(printWriter);
        printWriter.close();
        return stringWriter.toString();
    }

    public static boolean isPhoneNumber(String s) {
        // matches() requires the whole input to fit the pattern, not just part of it; a null s
        // throws.
        return Pattern.compile(CommonUtils.getString(R.string.regex_phone)).matcher(s).matches();
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
