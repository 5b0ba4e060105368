package app.presenter.view;

import app.presenter.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Room callbacks: a room closed, the room type names, the member count per room type and a
 * privacy change done.
 * A screen overrides only the callbacks it shows; the others do nothing.
 */
public interface PhotoView extends BaseView {
    default void onRoomClosed(boolean success) {
    }

    default void onRoomTypes(ArrayList<String> types) {
    }

    default void onMemberCounts(HashMap<String, Integer> counts) {
    }

    default void onPrivacyChanged() {
    }
}
