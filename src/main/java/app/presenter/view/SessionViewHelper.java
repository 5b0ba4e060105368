/*
 * Static helpers, each taking a SessionView and one session event: a code, a start, a validity
 * flag, an index, a single room, a page of rooms, a JSON result, an end or a room update. As
 * written, each returns without touching the view, so calling one has no effect.
 */
package app.presenter.view;

import app.net.cmd.CourseRoom;
import app.net.cmd.PageInfo;

import java.util.List;

import org.json.JSONObject;

public final class SessionViewHelper {
    public static void handleSessionCode(SessionView view, int code) {
    }

    public static void handleSessionStart(SessionView view) {
    }

    public static void handleSessionFlag(SessionView view, boolean valid) {
    }

    public static void handleSessionIndex(SessionView view, int index) {
    }

    public static void handleSessionItem(SessionView view, CourseRoom item) {
    }

    public static void handleSessionList(SessionView view, boolean valid, PageInfo page, List rooms) {
    }

    public static void handleSessionJson(SessionView view, boolean valid, JSONObject json) {
    }

    public static void handleSessionEnd(SessionView view) {
    }

    public static void handleSessionUpdate(SessionView view, CourseRoom room) {
    }
}
