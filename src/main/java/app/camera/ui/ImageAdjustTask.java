/*
 * Finishes a capture: it hides the focus indicator and camera layout, then rotates the JPEG at the
 * activity's imagePath by the last orientation the sensor reported. It then shows the image in the
 * preview. The view's previewView must be a FocusRingView and its cameraListener an
 * AppCameraActivity, as both are cast.
 */
package app.camera.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

import app.util.CommonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.welvavia.crm.ui.activity.AppCameraActivity;
import com.welvavia.crm.views.appcamera.SmartCameraView;

public class ImageAdjustTask implements Runnable {
    private final SmartCameraView view;
    public ImageAdjustTask(SmartCameraView view) {
        this.view = view;
    }

    @Override
    public void run() {
        View indicator = (FocusRingView) view.previewView;
        indicator.postInvalidate();
        ((FocusRingView) view.previewView).getView().setVisibility(View.GONE);

        AppCameraActivity activity = (AppCameraActivity) view.cameraListener;
        // 根据方向传感器的结果决定照片需要旋转的角度
        int orientation = activity.orientationListener.orientation;
        int degree;
        // Maps OrientationSensor codes to rotation: landscape 0 becomes 270, portrait 1 stays 0,
        // reverse landscape 8 becomes 90, reverse portrait 9 becomes 180; any other value is left
        // unrotated.
        if (orientation == 0) {
            degree = 270;
        } else if (orientation == 1) {
            degree = 0;
        } else if (orientation == 8) {
            degree = 90;
        } else if (orientation == 9) {
            degree = 180;
        } else {
            degree = 0;
        }
        activity.layoutCamera.setVisibility(View.GONE);

        String photoPath = activity.imagePath;
        int rotation = degree;
        Log.i(activity.TAG, "adjustImage, degree is " + rotation);
        // The rotated bitmap overwrites the same file, so later reads of imagePath see the turned
        // image; a file that fails to decode is left as it was.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.preRotate(rotation);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
            if (bitmap != null) {
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                CommonUtils.saveBitmapToFile(rotated, photoPath);
                CommonUtils.recycleBitmap(rotated);
            }
        }

        activity.layoutPreview.setVisibility(View.VISIBLE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header to read width and height without allocating pixels; zero
        // dimensions mean the file could not be read, and the capture is reported as failed.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(activity.imagePath, options);
        int photoWidth = activity.previewWidth = options.outWidth;
        int photoHeight = activity.previewHeight = options.outHeight;
        if (photoWidth != 0 && photoHeight != 0) {
            Glide.with(activity).load(activity.imagePath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(activity.previewImage);
        } else {
            Log.e(activity.TAG, "setPreviewUI, decodeFile(photoPath) bitmap is null");
            activity.onCameraFailed();
        }
    }
}
