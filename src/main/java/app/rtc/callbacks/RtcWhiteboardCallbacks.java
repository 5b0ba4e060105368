/*
 * Gathers static hooks for whiteboard events: lifecycle, drawing, pages, loading, sizing, saving,
 * export and user changes. Every method takes the whiteboard callback first and has an empty body,
 * so the results, paths and ids passed in are neither checked nor stored, and null strings or
 * lists are accepted.
 */
package app.rtc.callbacks;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcWhiteboard;
import com.welvavia.rtc.api.WBDrawEvent;

import java.util.List;

public final class RtcWhiteboardCallbacks {

    public static void onWhiteboardClosed(RtcWhiteboard.Callback callback) {}

    /**
     * The draw event object is not inspected, so its contents, and a null value, pass through
     * without effect.
     */
    public static void onWhiteboardDraw(RtcWhiteboard.Callback callback,
            WBDrawEvent drawEvent) {}

    public static void onWhiteboardInit(RtcWhiteboard.Callback callback,
            Constants.QResult result, String description) {}

    public static void onWhiteboardPageAdded(RtcWhiteboard.Callback callback,
            Constants.QResult result, String fileType) {}

    public static void onWhiteboardHtmlState(RtcWhiteboard.Callback callback, String html,
            String pageId, Constants.WBHtmlState htmlState) {}

    public static void onWhiteboardPageSet(RtcWhiteboard.Callback callback, Constants.QResult result,
            String pageId) {}

    public static void onWhiteboardLoad(RtcWhiteboard.Callback callback, Constants.QResult result,
            String path) {}

    /**
     * shapes is a raw List with no element type; because it is never iterated, its contents are
     * not type-checked here.
     */
    public static void onWhiteboardShapes(RtcWhiteboard.Callback callback, String pageId,
            List shapes) {}

    /**
     * width and height arrive as ints with no range check, so zero or negative sizes are not
     * rejected.
     */
    public static void onWhiteboardSize(RtcWhiteboard.Callback callback, Constants.QResult result,
            String pageId, int width, int height) {}

    public static void onWhiteboardUrl(RtcWhiteboard.Callback callback, String description,
            String url) {}

    public static void onWhiteboardToggle(RtcWhiteboard.Callback callback,
            boolean show) {}

    public static void onWhiteboardEnabled(RtcWhiteboard.Callback callback,
            boolean enabled) {}

    public static void onWhiteboardSaved(RtcWhiteboard.Callback callback, Constants.QResult result,
            String path, String type) {}

    public static void onWhiteboardExported(RtcWhiteboard.Callback callback,
            Constants.QResult result, String path) {}

    public static void onWhiteboardCleared(RtcWhiteboard.Callback callback,
            Constants.QResult result, String s) {}

    /**
     * This hook and the next two take only a uid; onWhiteboardUserSet adds a string, which is
     * likewise unused.
     */
    public static void onWhiteboardUserKicked(RtcWhiteboard.Callback callback,
            long uid) {}

    public static void onWhiteboardUserLeft(RtcWhiteboard.Callback callback, long uid) {}

    public static void onWhiteboardUserJoined(RtcWhiteboard.Callback callback,
            long uid) {}

    public static void onWhiteboardUserSet(RtcWhiteboard.Callback callback, long uid,
            String s) {}
}
