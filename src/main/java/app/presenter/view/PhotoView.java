package app.presenter.view;

import app.presenter.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callbacks for a flag, a path list, per-key counts and completion.
 */
public interface PhotoView extends BaseView {
    void onPhotoFlag(boolean result);

    void onPhotoPaths(ArrayList<String> paths);

    void onPhotoCounts(HashMap<String, Integer> paths);

    void onPhotoDone();
}
