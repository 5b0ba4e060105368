/*
 * A camera view that stacks a SurfaceView under a focus ring view, runs camera work on its own
 * handler thread and sizes itself to a 9:16 or 3:4 shape. The constructor starts that thread,
 * binds a Handler to it with this view as callback, and posts CameraViewInitTask to the UI thread.
 * Message 1 opens the camera, message 3 carries preview frames forwarded by onPreviewFrame, and
 * message 4 carries captured image bytes that are decoded, rotated and saved, after which
 * ImageAdjustTask is posted back. Camera failures are relayed to an optional listener.
 */
package com.welvavia.crm.views.appcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import common.text.StringUtils;
import app.mirodex.callback.AppLog;
import app.room.message.camera.PreviewFrame;
import app.camera.ui.CameraErrorListener;
import app.camera.ui.CameraPreview;
import app.camera.ui.CameraViewInitTask;
import app.camera.ui.FocusIndicator;
import app.camera.ui.FocusRingView;
import app.camera.ui.ImageAdjustTask;
import app.util.CommonUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class SmartCameraView extends FrameLayout implements Handler.Callback, Camera.PreviewCallback,
        CameraPreview.CameraHost, CameraErrorListener {
    public static final String TAG = SmartCameraView.class.getSimpleName();
    public CameraPreview cameraController;
    public HandlerThread cameraThread = null;
    /**
     * Bound to cameraThread's Looper, so handleMessage runs on that thread, not on the UI thread.
     */
    public Handler cameraHandler = null;
    public CameraErrorListener cameraListener;
    public String imagePath;
    public PictureCallback pictureCallback;
    public boolean smartScan;
    public FocusIndicator previewView;
    public SurfaceView surfaceView;
    public float aspectRatio;

    public SmartCameraView(Context context, AttributeSet attr) {
        super(context, attr, 0);

        surfaceView = new SurfaceView(getContext());
        addView(surfaceView, getFillLayoutParams());

        FocusRingView focusRingView = new FocusRingView(getContext());
        previewView = focusRingView;
        addView(focusRingView.getView(), getFillLayoutParams());

        cameraThread = new HandlerThread("CameraThread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper(), this);

        // Runs later on the UI thread, after the handler thread and child views set up above
        // already exist.
        post(new CameraViewInitTask(this));
    }


    private FrameLayout.LayoutParams getFillLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        return params;
    }

    /**
     * Returning false lets the Handler also run its own handleMessage for every message; codes
     * other than 1, 3 and 4 do nothing here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (cameraController != null) {
                    cameraController.openCamera();
                }
                break;

            //CAMERA thread
            // 接收 onPreviewFrame()
            case 3: {
                if (msg.obj != null) {
                    PreviewFrame frame = (PreviewFrame) msg.obj;

                    // Frames missing either the camera or the data are ignored.
                    if (frame.camera != null && frame.data != null) {
                        onPreviewReady();
                    }
                }
            } break;

            // decode, rotate and save the captured image
            case 4: {
                if (msg.obj != null) {
                    byte[] dataBuffer = (byte[]) msg.obj;
                    // Work happens only when a callback and a non-empty target path are set;
                    // otherwise the bytes are dropped.
                    if (pictureCallback != null && !TextUtils.isEmpty(imagePath)) {
                        Bitmap bitmap = null;
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // RGB_565 uses 2 bytes per pixel instead of the default ARGB_8888's 4,
                            // halving the decoded bitmap's memory.
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            bitmap = BitmapFactory.decodeByteArray(dataBuffer, 0, dataBuffer.length, options);

                            // Rotation is applied only for a non-zero orientation; e.g. 90 turns a
                            // 4000x3000 decode into a 3000x4000 bitmap.
                            if (bitmap != null && cameraController != null && cameraController.orientation != 0) {
                                Matrix matrix = new Matrix();
                                matrix.setRotate(cameraController.orientation);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            }

                        } catch (Exception ex) {
                            // Failures are logged and the step carries on; bitmap keeps its last
                            // assigned value, null if decoding itself threw.
                            AppLog.error(TAG, ex.getMessage());
                        }

                        if (bitmap != null) {
                            boolean succeed = CommonUtils.saveBitmapToFile(bitmap, imagePath);
                            if (succeed) {
                                post(new ImageAdjustTask(this));
                            }
                        }

                        // The bitmap is released after the save attempt whether or not the save
                        // succeeded.
                        CommonUtils.recycleBitmap(bitmap);
                    }


                }
            } break;
        }

        return false;
    }

    public final void onPreviewReady() {//预览准备就绪
    }


    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        final int width = MeasureSpec.getSize(widthSpec);
        final int widthMode = MeasureSpec.getMode(widthSpec);
        final int height = MeasureSpec.getSize(heightSpec);
        final int heightMode = MeasureSpec.getMode(heightSpec);

        // A zero height gives no ratio to work with, so the default measure runs and aspectRatio
        // keeps its previous value.
        if (height == 0) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }

        // 宽度充满,高度超出则高度充满,宽度等比例缩小
        aspectRatio = BigDecimal.valueOf(width * 1.f / height).setScale(2, RoundingMode.HALF_UP).floatValue();
        if (aspectRatio <= 0.56f) {//9:16
            aspectRatio = 0.56f;
        } else if (aspectRatio >= 0.75f) {//3:4
            aspectRatio = 0.75f;
        } else if (aspectRatio > 0.56f && aspectRatio < 0.75f) {
            aspectRatio = aspectRatio - 0.56f <= 0.75f - aspectRatio ? 0.56f : 0.75f;
        }

        // Full width is tried first; e.g. width 1080 at 0.56 needs height 1928, and if that is
        // more than the available height the width is shrunk to height times ratio instead. Only
        // the spec that changes is rebuilt, and it keeps the parent's mode.
        int h = (int) (width / aspectRatio);
        if (h <= height) {
            heightSpec = MeasureSpec.makeMeasureSpec(h, heightMode);
        } else {
            int w = (int) (height * aspectRatio);
            if (w <= width) {
                widthSpec = MeasureSpec.makeMeasureSpec(w, widthMode);
            }
        }

        super.onMeasure(widthSpec, heightSpec);
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Each preview frame is handed to the camera thread as message 3 instead of being handled
        // inside the callback.
        if(cameraHandler != null) {
            Message message = cameraHandler.obtainMessage(3,
                    new PreviewFrame(data, camera));
            message.sendToTarget();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        AppLog.info(TAG, StringUtils.builderOf("onSizeChanged(),").append(String.format(Locale.getDefault(),
                    "(oldw,oldh)->(w,h)==(%d,%d)->(%d,%d)", oldw, oldh, w, h)).toString());
    }

    @Override
    public void onCameraFailed() {
        // Relayed only when a listener is set; otherwise the failure goes unreported.
        if (cameraListener != null) {
            cameraListener.onCameraFailed();
        }
    }

    public void setCameraListener(CameraErrorListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPictureCallback(PictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    public void setSmartScan(boolean scan){
        this.smartScan = scan;
    }

    public interface PictureCallback {
    }
}
