/*
 * Static helpers taking a CodeView with a code, a status or a message; as written, each returns
 * without touching it.
 */
package app.presenter.view;

public final class ViewHelper {
    public static void handleCode(CodeView view, int code) {
    }

    public static void handleStatus(CodeView view, int code) {
    }

    public static void handleMessage(CodeView view, String message) {
    }
}
