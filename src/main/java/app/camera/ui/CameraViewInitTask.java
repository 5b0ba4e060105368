/*
 * Uses the view's measured size to wire a CameraPreview to a SmartCameraView. It fixes the surface
 * to those dimensions and picks a 1280x720 target when aspectRatio is exactly 0.56F, 1280x960
 * otherwise. The view then becomes host, error listener and, with smartScan, frame consumer.
 * Finally message 1 goes to cameraHandler.
 */
package app.camera.ui;

import android.os.Handler;

import app.mirodex.callback.AppLog;
import app.room.message.camera.PreviewSize;

import com.welvavia.crm.views.appcamera.SmartCameraView;

import java.util.Locale;

public class CameraViewInitTask implements Runnable {
    private final SmartCameraView view;
    public CameraViewInitTask(SmartCameraView view) {
        this.view = view;
    }

    @Override
    public void run() {
        int height = view.getMeasuredWidth(), length = view.getMeasuredHeight();
        AppLog.debug(SmartCameraView.TAG, String.format(Locale.getDefault(), "init->surfaceView(w,h)==(%d,%d)", height, length));
        view.surfaceView.getHolder().setFixedSize(height, length);
        PreviewSize previewSize;
        // An exact float comparison: a ratio such as 0.5625 takes the 1280x960 branch.
        if (view.aspectRatio == 0.56F) {
            previewSize = new PreviewSize(1280, 720);
        } else {
            previewSize = new PreviewSize(1280, 960);
        }
        view.cameraController = new CameraPreview(view.getContext(), view.surfaceView.getHolder());
        if(view.smartScan) {
            view.cameraController.previewCallback = view;
        }
        view.cameraController.host = view;
        view.cameraController.errorListener = view;
        AppLog.debug(view.cameraController.TAG, String.format(Locale.getDefault(), "init--->camera std size(w,h)==(%d,%d)", previewSize.width, previewSize.height));
        // 初始化完成, 之后 surfaceCreated 时才会打开摄像头
        view.cameraController.ready = true;
        view.cameraController.previewSize = previewSize;

        Handler cameraHandler = view.cameraHandler;
        if (null != cameraHandler) {
            cameraHandler.obtainMessage(1).sendToTarget();
        }
    }
}
