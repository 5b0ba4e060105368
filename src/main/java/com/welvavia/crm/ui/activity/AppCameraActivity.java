/*
 * Custom camera screen that takes one photo to the path given by the "image_path" extra, lets the
 * user rotate the result in 90-degree steps and confirm or cancel. SmartCameraView captures and
 * calls back through PictureCallback and CameraErrorListener. Confirming rewrites the file rotated
 * and returns RESULT_OK; cancel, back and camera errors return RESULT_CANCELED through
 * closeCamera. The camera is released through cameraView.cameraController on each exit path and in
 * onStop, and onDestroy stops the view's camera thread and handler. The orientation sensor is
 * registered only between onResume and onPause.
 */
package com.welvavia.crm.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.ImageView;

import app.ui.base.BaseActivity;
import app.camera.ui.CameraErrorListener;
import app.camera.ui.CameraPreview;
import app.camera.ui.OrientationSensor;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.views.appcamera.SmartCameraView;

/**
 * 自定义相机界面，功能：拍照、旋转图片
 */

public class AppCameraActivity extends BaseActivity implements View.OnClickListener, SmartCameraView.PictureCallback, CameraErrorListener {


    /**
     * 图片文件路径
     */
    public String imagePath;

    /**
     * 相机预览界面
     */
    public View layoutCamera;

    /**
     * 图片预览界面
     */
    public View layoutPreview;
    /**
     * The capture view; it owns the camera controller, thread and handler that this activity
     * releases.
     */
    public SmartCameraView cameraView;
    public ImageView previewImage;

    /**
     * 图片旋转角度
     */
    public float rotation = 0;
    /**
     * Compared with previewWidth in the rotate handler to pick which measured side drives the
     * scale.
     */
    public int previewHeight;

    /**
     * Created lazily on the first onResume and kept for the activity's lifetime.
     */
    public OrientationSensor orientationListener;
    public final String TAG = AppCameraActivity.class.getSimpleName();
    public int captureCount = 0;
    public int previewWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_camera);
        initUI();
    }

    private void initUI() {
        layoutCamera = findViewById(R.id.layout_camera);
        layoutPreview = findViewById(R.id.layout_preview);
        previewImage = (ImageView) findViewById(R.id.iv_preview);
        cameraView = (SmartCameraView) findViewById(R.id.scv);
        findViewById(R.id.btn_cancel_take_pic).setOnClickListener(this);
        findViewById(R.id.btn_take_pic).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_rotate).setOnClickListener(this);
        imagePath = getIntent().getStringExtra("image_path");
        cameraView.setImagePath(imagePath);
        /*
         * 拍照回调
         */
        cameraView.setPictureCallback(this);
        cameraView.setCameraListener(this);
    }

    @Override
    public void onBackPressed() {
        // closeCamera also releases the camera and sets RESULT_CANCELED.
        super.onBackPressed();
        closeCamera();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_take_pic:
            case R.id.btn_cancel:
                closeCamera();
                break;
            case R.id.btn_ok: {
                // True whenever rotation is nonzero, so any tap on rotate leads to a rewrite. For
                // example, 450 degrees is applied as 450 % 360 = 90.
                if (rotation != 0 || rotation % 360 != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation % 360);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // decodeFile fills options.outWidth and outHeight, so the whole decoded image
                    // is the source region that the matrix rotates.
                    Bitmap bitmap =
                            Bitmap.createBitmap(
                                    BitmapFactory.decodeFile(imagePath, options),
                                    0,
                                    0,
                                    options.outWidth,
                                    options.outHeight,
                                    matrix,
                                    false);
                    // The rotated bitmap replaces the original at the same path and is then
                    // recycled.
                    CommonUtils.saveBitmapToFile(bitmap, imagePath);
                    CommonUtils.recycleBitmap(bitmap);
                }

                // The result is set before the camera is released and the activity finishes.
                setResult(RESULT_OK);
                CameraPreview controller = cameraView.cameraController;
                if (null != controller) {
                    controller.releaseCamera();
                }
                finish();
                break;
            }
            case R.id.btn_rotate:

                /* 旋转图片 */
                rotation += 90;
                float scale = 1.0f;
                if (previewWidth > previewHeight) {
                    if ((rotation / 90) % 2 == 1) {
                        scale = previewImage.getMeasuredHeight() * 1.0f / previewImage.getMeasuredWidth();
                    }
                } else if (previewWidth < previewHeight) {
                    if ((rotation / 90) % 2 == 1) {
                        scale = previewImage.getMeasuredWidth() * 1.0f / previewImage.getMeasuredHeight();
                    }
                }
                previewImage.animate().rotation(rotation).scaleX(scale).scaleY(scale);
                break;
            case R.id.btn_take_pic: {
                CameraPreview controller = cameraView.cameraController;
                if (null != controller) {
                    // Locking the controller keeps the camera and previewing check together with
                    // takePicture. A picture is taken only while a camera is open and previewing,
                    // and the controller itself receives the JPEG callback.
                    synchronized (controller) {
                        Camera camera = controller.camera;
                        /* 仅在相机已打开且正在预览时拍照 */
                        if (camera != null && controller.previewing) {
                            try {
                                camera.takePicture(null, null, controller);
                            } catch (Exception e) {
                                // A failed capture is only logged; the screen stays open for
                                // another try.
                                AppLog.error(controller.TAG, "takePicture(), found error is " + e.getMessage());
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        SmartCameraView view = cameraView;
        HandlerThread handlerThread = view.cameraThread;
        if (handlerThread != null) {
            // quitSafely lets the camera thread finish messages already due before it stops; the
            // fields are then nulled and pending handler work is cleared before super.onDestroy.
            handlerThread.quitSafely();
        }
        view.cameraThread = null;
        Handler handler = view.cameraHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        view.cameraHandler = null;
        super.onDestroy();
    }

    /**
     * 退出拍照界面
     */
    public final void closeCamera() {
        setResult(RESULT_CANCELED);
        CameraPreview controller = cameraView.cameraController;
        if (null != controller) {
            controller.releaseCamera();
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null sensor means the device lacks one, so there is nothing to unregister.
        if (null != orientationListener && orientationListener.sensor != null) {
            orientationListener.sensorManager.unregisterListener(orientationListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null == orientationListener) {
            orientationListener = new OrientationSensor(this);
        }
        // Registration repeats on every resume, pairing with the unregister in onPause.
        if (null != orientationListener && orientationListener.sensor != null) {
            /* 注册重力加速度传感器 */
            orientationListener.sensorManager.registerListener(
                    orientationListener, orientationListener.sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Releasing on stop frees the camera whenever the screen leaves view, not only on explicit
        // exits.
        CameraPreview controller = cameraView.cameraController;
        if (null != controller) {
            controller.releaseCamera();
        }
    }

    @Override
    public void onCameraFailed() {
        // The duration 1 is Toast.LENGTH_LONG; the screen then closes as a cancel.
        CommonUtils.showToast(
                this,
                getString(R.string.take_picture_camera_error),
                1);
        closeCamera();
    }
}
