package app.presenter.view;

import app.presenter.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callbacks for a flag, a path list, per-key counts and completion.
 * A screen overrides only the callbacks it shows; the others do nothing.
 */
public interface PhotoView extends BaseView {
    default void onPhotoFlag(boolean result) {
    }

    default void onPhotoPaths(ArrayList<String> paths) {
    }

    default void onPhotoCounts(HashMap<String, Integer> paths) {
    }

    default void onPhotoDone() {
    }
}
