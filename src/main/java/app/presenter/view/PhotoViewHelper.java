package app.presenter.view;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each method here has an empty body, so calling one has no effect.
 */
public final class PhotoViewHelper {
    public static void handlePhotoStart(PhotoView view) {
    }

    public static void handlePhotoFlag(PhotoView view, boolean isEmail) {
    }

    public static void handlePhotoList(PhotoView view, ArrayList paths) {
    }

    public static void handlePhotoMap(PhotoView view, HashMap paths) {
    }
}
