/*
 * Static helpers, each taking a PhotoView and one room result: a privacy change, a room closed,
 * the room types or the member counts. As written, each returns without touching the view.
 */
package app.presenter.view;

import java.util.ArrayList;
import java.util.HashMap;

public final class PhotoViewHelper {
    public static void handlePrivacyChanged(PhotoView view) {
    }

    public static void handleRoomClosed(PhotoView view, boolean success) {
    }

    public static void handleRoomTypes(PhotoView view, ArrayList types) {
    }

    public static void handleMemberCounts(PhotoView view, HashMap counts) {
    }
}
