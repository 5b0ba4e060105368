package common.text;

import android.widget.TextView;

import app.core.ServerConfig;
import app.mirodex.callback.AppLog;

/**
 * Small string, URL and log-message helpers shared across the app, so that callers build
 * messages and API addresses the same way everywhere.
 *
 * Builders start with {@code new StringBuilder().append(s)} rather than
 * {@code new StringBuilder(s)}, so a null prefix reads "null" as with {@code +} instead of
 * throwing.
 */
public final class StringUtils {

    private StringUtils() {
    }

    // ---------------------------------------------------------------------------------------
    // Builders
    // ---------------------------------------------------------------------------------------

    /**
     * Starts a builder with a prefix; callers append the variable part and call toString.
     */
    public static StringBuilder newBuilder(String prefix) {
        // Every builder and string helper here funnels through this method, so the null rule holds
        // for all of them.
        return new StringBuilder().append(prefix);
    }

    /**
     * Same as {@link #newBuilder(String)}; kept because several callers use this name.
     */
    public static StringBuilder builder(String prefix) {
        return newBuilder(prefix);
    }

    /**
     * Same as {@link #newBuilder(String)}; kept because several callers use this name.
     */
    public static StringBuilder builderOf(String prefix) {
        return newBuilder(prefix);
    }

    /**
     * Same as {@link #newBuilder(String)}; kept because several callers use this name.
     */
    public static StringBuilder startBuilder(String prefix) {
        return newBuilder(prefix);
    }

    /**
     * Same as {@link #newBuilder(String)}; kept because several callers use this name.
     */
    public static StringBuilder startMessage(String prefix) {
        return newBuilder(prefix);
    }

    /**
     * Same as {@link #newBuilder(String)}; kept because several callers use this name.
     */
    public static StringBuilder buildMessage(String prefix) {
        return newBuilder(prefix);
    }

    /**
     * One-argument form returns a builder, because its callers hand it straight to
     * {@link #logError(Throwable, StringBuilder, String)}.
     */
    public static StringBuilder concat(String prefix) {
        // Unlike the two-argument concat, which returns a String, this returns the builder for
        // further appends.
        return newBuilder(prefix);
    }

    /**
     * Builds {@code prefix + first + middle + second + suffix}, the "args = a, b, " head of the
     * native-callback log lines; callers append the remaining arguments.
     */
    public static StringBuilder buildArgs(String prefix, int first, String middle, int second, String suffix) {
        // Example: buildArgs("args = ", 3, ", ", 7, ", ") gives "args = 3, 7, ".
        return newBuilder(prefix).append(first).append(middle).append(second).append(suffix);
    }

    /**
     * Builds {@code prefix + code + suffix}; callers append the code name and description.
     */
    public static StringBuilder buildCode(String prefix, int code, String suffix) {
        // Example: buildCode("code ", 12, ": ") gives "code 12: "; a null suffix adds "null".
        return newBuilder(prefix).append(code).append(suffix);
    }

    /**
     * Builds {@code prefix + id + suffix}; the caller appends the second id when logging.
     */
    public static StringBuilder formatIdPair(String prefix, int id, String suffix) {
        // Example: formatIdPair("ids ", 5, " / ") gives "ids 5 / ", ready for the second id.
        return newBuilder(prefix).append(id).append(suffix);
    }

    // ---------------------------------------------------------------------------------------
    // Strings
    // ---------------------------------------------------------------------------------------

    /**
     * Returns {@code first + second}; null parts read "null", as with {@code +}.
     */
    public static String concat(String first, String second) {
        // Example: concat(null, "x") gives "nullx".
        return newBuilder(first).append(second).toString();
    }

    /**
     * Returns {@code message + suffix}; used to build a format pattern from a message.
     */
    public static String joinMessage(String message, String suffix) {
        // Example: joinMessage("count=", "%d") gives "count=%d".
        return concat(message, suffix);
    }

    /**
     * Returns {@code first + separator + second}.
     */
    public static String join(String first, String separator, String second) {
        // Example: join("a", "-", "b") gives "a-b"; a null separator gives "anullb".
        return newBuilder(first).append(separator).append(second).toString();
    }

    /**
     * Returns {@code prefix + value}.
     */
    public static String join(String prefix, int value) {
        // Example: join("page ", -3) gives "page -3"; the int is written in decimal with its sign.
        return newBuilder(prefix).append(value).toString();
    }

    /**
     * Returns {@code prefix + value}.
     */
    public static String withInt(String prefix, int value) {
        return join(prefix, value);
    }

    /**
     * Returns {@code head + body + tail}, e.g. an HTML tag around a name.
     */
    public static String wrap(String head, String body, String tail) {
        // A null body still lands between head and tail as "null".
        return newBuilder(head).append(body).append(tail).toString();
    }

    /**
     * Trimmed text of an input field, since callers test it for emptiness or validate it as an
     * account, code, password or email, where stray spaces must not count.
     */
    public static String getText(TextView view) {
        // A null view throws NullPointerException; a field of only spaces gives the empty string.
        return view.getText().toString().trim();
    }

    /**
     * Same as {@link #getText(TextView)}; the caller checks a minimum description length, which
     * blank padding must not satisfy.
     */
    public static String getTextString(TextView view) {
        return getText(view);
    }

    /**
     * Returns {@code end - (start - fraction) * factor}. With (1, progress, 0.5, 1) this grows
     * from 0.5 to 1 as progress goes from 0 to 1, the scale of a digit fading in.
     */
    public static float interpolate(float start, float fraction, float factor, float end) {
        // Example: interpolate(1, 0.25, 0.5, 1) is 1 - 0.75 * 0.5 = 0.625.
        return end - (start - fraction) * factor;
    }

    // ---------------------------------------------------------------------------------------
    // URLs
    // ---------------------------------------------------------------------------------------

    /**
     * Appends the current environment's API base URL and a path to the builder and returns the
     * result, so every request follows the environment switch.
     */
    public static String buildUrl(ServerConfig config, StringBuilder builder, String path) {
        // Appends into the caller's builder, so it holds the full URL afterwards and must be
        // cleared before reuse. apiUrl is read on each call, so an environment switch affects
        // later calls.
        return builder.append(config.apiUrl()).append(path).toString();
    }

    /**
     * Same as {@link #buildUrl(ServerConfig, StringBuilder, String)}; kept for its callers.
     */
    public static String appendPath(ServerConfig config, StringBuilder builder, String path) {
        return buildUrl(config, builder, path);
    }

    /**
     * Same as {@link #buildUrl(ServerConfig, StringBuilder, String)}; kept for its callers.
     */
    public static String appendUrl(ServerConfig config, StringBuilder builder, String path) {
        return buildUrl(config, builder, path);
    }

    /**
     * Same as {@link #buildUrl(ServerConfig, StringBuilder, String)}; kept for its callers.
     */
    public static String attachURL(ServerConfig config, StringBuilder builder, String path) {
        return buildUrl(config, builder, path);
    }

    // ---------------------------------------------------------------------------------------
    // Logging: each helper logs message + value through AppLog. The value is an Object so one
    // method serves int, boolean and String callers.
    // ---------------------------------------------------------------------------------------

    /**
     * Logs {@code message} plus the throwable's message at error level.
     */
    public static void logError(Throwable error, StringBuilder message, String tag) {
        // The caller's builder keeps the appended text, so logging twice with one builder repeats
        // the error message. A null error, or one without a message, adds "null".
        AppLog.error(tag, message.append(error != null ? error.getMessage() : null).toString());
    }

    /**
     * Same as {@link #logError(Throwable, StringBuilder, String)}; kept for its callers.
     */
    public static void logException(Throwable error, StringBuilder message, String tag) {
        logError(error, message, tag);
    }

    /**
     * Logs {@code message + value} at info level.
     */
    public static void logInfo(String message, Object value, String tag) {
        // Uses StringBuilder.append(Object): a null value reads "null", other objects go through
        // toString, and ints or booleans arrive boxed.
        AppLog.info(tag, newBuilder(message).append(value).toString());
    }

    /**
     * Logs {@code message + value} at debug level; the other debug helpers delegate here.
     */
    public static void logDebug(String message, Object value, String tag) {
        // Every debug alias below delegates here, so a change in level or format applies to all of
        // them.
        AppLog.debug(tag, newBuilder(message).append(value).toString());
    }

    /**
     * Logs {@code message + value} at debug level.
     */
    public static void logInt(String message, Object value, String tag) {
        logDebug(message, value, tag);
    }

    /**
     * Logs {@code message + value} at debug level.
     */
    public static void logDebugInt(String message, Object value, String tag) {
        logDebug(message, value, tag);
    }

    /**
     * Logs {@code message + value} at debug level.
     */
    public static void logValue(String message, Object value, String tag) {
        logDebug(message, value, tag);
    }

    /**
     * Logs {@code message + value} at debug level.
     */
    public static void logWithValue(String message, Object value, String tag) {
        logDebug(message, value, tag);
    }

    /**
     * Logs {@code message + value} at debug level.
     */
    public static void logWithTag(String message, Object value, String tag) {
        logDebug(message, value, tag);
    }

    /**
     * Logs {@code message + value} at debug level.
     */
    public static void logString(String message, Object value, String tag) {
        logDebug(message, value, tag);
    }

    /**
     * Logs {@code message + value} at debug level.
     */
    public static void logBoolean(String message, Object value, String tag) {
        logDebug(message, value, tag);
    }

    /**
     * Logs {@code message + value} at debug level.
     */
    public static void logBool(String message, Object value, String tag) {
        logDebug(message, value, tag);
    }

    /**
     * Logs {@code message + value} at debug level.
     */
    public static void logFlag(String message, Object value, String tag) {
        logDebug(message, value, tag);
    }

    /**
     * Logs {@code message + value} at debug level.
     */
    public static void logResult(String message, Object value, String tag) {
        logDebug(message, value, tag);
    }

    /**
     * Appends the value to a prepared builder and logs it at debug level.
     */
    public static void logBuilder(StringBuilder message, Object value, String tag) {
        // Appends to the caller's builder, so message holds the logged text afterwards; a reused
        // builder grows with each call.
        AppLog.debug(tag, message.append(value).toString());
    }

    /**
     * Same as {@link #logBuilder(StringBuilder, Object, String)}; kept for its callers.
     */
    public static void logDebugPair(StringBuilder message, Object value, String tag) {
        logBuilder(message, value, tag);
    }

    /**
     * Same as {@link #logBuilder(StringBuilder, Object, String)}; kept for its callers.
     */
    public static void logBuilderLength(StringBuilder message, Object value, String tag) {
        logBuilder(message, value, tag);
    }
}
