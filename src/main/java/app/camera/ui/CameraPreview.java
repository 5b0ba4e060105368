/*
 * Runs a legacy android.hardware.Camera preview on a SurfaceHolder, whose surfaceCreated and
 * surfaceDestroyed callbacks open and release the camera. Opening goes ahead only after the owner
 * sets ready and previewSize. openCamera sets the display rotation and picks preview and picture
 * sizes nearest previewSize with the same aspect ratio. It then chooses a focus mode and, when
 * previewCallback is set, starts a one-buffer frame loop that onPreviewFrame keeps recycling. A
 * captured JPEG releases the camera and is posted to the host's handler.
 */
package app.camera.ui;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import app.mirodex.callback.AppLog;
import app.room.message.camera.PreviewSize;

import com.welvavia.crm.views.appcamera.SmartCameraView;

import common.text.StringUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CameraPreview implements SurfaceHolder.Callback, Camera.PictureCallback, Camera.PreviewCallback {

    final public String TAG = CameraPreview.class.getSimpleName();
    /**
     * onPictureTaken casts this to SmartCameraView to reach its cameraHandler.
     */
    public CameraHost host;
    public CameraErrorListener errorListener;
    public Camera camera;
    public SurfaceHolder surfaceHolder;
    /**
     * Target for both preview and picture sizes; chooseSize dereferences it, so it must be set
     * before openCamera runs.
     */
    public PreviewSize previewSize;

    public int orientation = 0;// 预览显示方向, 单位为度

    // previewing: 是否开始预览; ready: 初始化完成后才允许打开摄像头
    public boolean previewing, ready = false;

    /**
     * Registering as the holder's callback lets the surface lifecycle open and release the camera;
     * with a null holder no such callbacks arrive.
     */
    public CameraPreview(Context context, SurfaceHolder holder) {
        surfaceHolder = holder;
        this.context = context;
        if (null != holder)
            holder.addCallback(this);
    }

    /**
     * Expects the list sorted ascending by width then height, as openCamera does with
     * SizeComparator. An exact match wins. Otherwise the scan remembers the widest size not wider
     * than std, stops at the first wider one, and keeps whichever width is nearer, ties going to
     * the smaller. Example: std 1280x720 with 960x540 and 1920x1080 gives distances 320 and 640,
     * so 960x540. If no size shares the ratio, (0,0) is logged and returned.
     */
    public final PreviewSize chooseSize(List<Camera.Size> camera_size_list, PreviewSize std, String message) {
        boolean supported = false;

        PreviewSize found = new PreviewSize(0, 0);
        PreviewSize last_less = new PreviewSize(0, 0);
        PreviewSize first_gather = new PreviewSize(0, 0);
        for (Camera.Size size : camera_size_list) {
            // Cross-multiplying compares aspect ratios without division: 1920x1080 passes for a
            // 1280x720 target (both products 1,382,400), while 1280x960 does not.
            if (size.height * std.width != size.width * std.height) continue;
            if (size.width == std.width && size.height == std.height) {
                found.width = size.width;
                found.height = size.height;
                supported = true;
                break;
            }
            if (size.width <= std.width) {
                last_less.width = size.width;
                last_less.height = size.height;
            } else {
                first_gather.width = size.width;
                first_gather.height = size.height;
                // Because the list is ascending, the first wider size is the nearest one above
                // std, so later sizes need no look.
                break;
            }
        }
        if (!supported) {
            if (last_less.width > 0 && first_gather.width > 0) {
                found = (std.width - last_less.width) <= (first_gather.width - std.width) ? last_less : first_gather;
            } else if (first_gather.width > 0) {
                found = first_gather;
            } else if (last_less.width > 0) {
                found = last_less;
            } else {
                AppLog.error(TAG, message + ": not found");
            }
        }
        AppLog.debug(TAG, String.format(Locale.getDefault(), StringUtils.joinMessage(message, ": found support size is (%d,%d)"), found.width, found.height));
        return found;
    }

    /**
     * Orders sizes ascending by width, breaking ties by height; chooseSize depends on this order.
     */
    public static class SizeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Camera.Size size1 = (Camera.Size) o1;
            Camera.Size size2 = (Camera.Size) o2;
            return size1.width > size2.width || size1.width == size2.width && size1.height > size2.height ? 1 : size1.width < size2.width || size1.width == size2.width && size1.height < size2.height ? -1 : 0;
        }
    }

    /**
     * Does nothing until ready is set, and releases any held camera first, so a second call
     * reopens with fresh parameters. If the back camera fails to open, it opens and releases the
     * front one, then tries the back camera again; errorListener hears only if that retry throws.
     * With no camera at the end, it returns before touching parameters.
     */
    public void openCamera() {
        if (!ready) return;
        releaseCamera();// && set previewing = false

        previewing = true;
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (Exception exception) {
            StringUtils.logException(exception, StringUtils.builder("Open Camera Failed Exception is:"), TAG);
            if(null == camera) {
            	try {
            		AppLog.debug(TAG, "--->cameraFailed()");
            		camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            		if (null != camera) {
           				camera.release();
           				camera = null;
            		}
            		camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            	} catch (Exception exception2) {
                	StringUtils.logException(exception2, StringUtils.builder("cameraFailed, Open Camera Failed Exception is:"), TAG);
            		if(null != errorListener) errorListener.onCameraFailed();
            	}
            }
        }

        if (null == camera) {
            AppLog.error(TAG, "Open Camera Failed");
            return;
        }

        int rotation = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;

            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int camera_index = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.getCameraInfo(camera_index, info);
        // Example: a back camera mounted at 90 degrees with the display at ROTATION_90 gives (90 -
        // 90 + 360) % 360 = 0; a front camera at 270 with ROTATION_0 gives (360 - 270) % 360 = 90,
        // the extra step undoing the mirrored front preview.
        int result = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = info.orientation + degrees;
            result %= 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // 后置相机
            result = info.orientation - degrees + 360;
            result %= 360;
        }
        StringUtils.logInt("--->getCameraDisplayOrientation(), orientation is ", result, TAG);
        this.orientation = result;
        camera.setDisplayOrientation(result);


        Camera.Parameters params = camera.getParameters();

        List<Camera.Size> camera_size_list = params.getSupportedPreviewSizes();
        Collections.sort(camera_size_list, new SizeComparator());
        // Preview and picture sizes are both matched against previewSize, so they share its aspect
        // ratio when the device offers one.
        PreviewSize found_preview = this.chooseSize(camera_size_list, this.previewSize, "supported preview sizes");
        params.setPreviewSize(found_preview.width, found_preview.height);

        camera_size_list = params.getSupportedPictureSizes();
        Collections.sort(camera_size_list, new SizeComparator());
        PreviewSize found_picture = this.chooseSize(camera_size_list, this.previewSize, "supported picture sizes");
        params.setPictureSize(found_picture.width, found_picture.height);

        // 设置参数
        List<String> focusModes = params.getSupportedFocusModes();
        // Stays null when neither continuous-picture nor auto focus is supported, and then the
        // camera's current focus mode is kept.
        String focusMode = null;

        // 连续图片聚焦
        for (String value : focusModes) {
            if (value.equals("continuous-picture")) {
                focusMode = value;
                break;
            }
        }

        // 自动聚焦
        if (null == focusMode) {
            for (String value : focusModes) {
                if (value.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    focusMode = value;
                    break;
                }
            }
        }

        AppLog.info(TAG, "genCameraParameters focus mode :" + focusMode);
        if (null != focusMode) {
            params.setFocusMode(focusMode);
        }

        params.setPictureFormat(ImageFormat.JPEG);

        camera.setParameters(params);
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException exception) {
            AppLog.debug(TAG, StringUtils.builder("camera.setPreviewDisplay(), found IOException is ").append(exception.getMessage()).toString());
            exception.printStackTrace();
        }

        // 有预览回调时, 使用带缓冲的预览回调
        if(null != previewCallback) {
            camera.setPreviewCallbackWithBuffer(this);

            Camera.Size s = params.getPreviewSize();
            // NV21 uses 12 bits per pixel, so a 1280x720 preview needs 1280 * 720 * 12 / 8 =
            // 1,382,400 bytes. Only this one buffer is queued, so frames keep coming only while
            // onPreviewFrame hands it back.
            int buffer_size = s.width * s.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;

            byte[] buffer = new byte[buffer_size];
            camera.addCallbackBuffer(buffer);
        }

        camera.startPreview();

        AppLog.info(TAG, "startPreview() called");
    }

    /**
     * Clears the preview callbacks before stopping and releasing; setting camera to null makes
     * later calls do nothing and lets openCamera start over.
     */
    public void releaseCamera() {
        if (null != camera) {
            previewing = false;
            camera.setPreviewCallbackWithBuffer(null);
            camera.addCallbackBuffer(null);
            camera.setPreviewCallback(null);

            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Ignores null or empty data and a missing host. Otherwise the camera is released first, then
     * the JPEG bytes are posted as message 4 to the host's cameraHandler.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (data != null && data.length != 0 && null != host) {
            releaseCamera();
            // 把照片数据交给 SmartCameraView 的 handler 处理
            Handler handler = ((SmartCameraView) host).cameraHandler;
            if (null != handler) {
                handler.obtainMessage(4, data).sendToTarget();
            }
        }
    }

    public Camera.PreviewCallback previewCallback;

    public Context context;
    /**
     * Each buffer is queued back after the consumer returns; with a single buffer, skipping this
     * would stall the frame stream. The consumer must finish with data before returning, since the
     * same array gets refilled.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (null != previewCallback) {
            previewCallback.onPreviewFrame(data, camera);
            camera.addCallbackBuffer(data);
        } else {
            camera.addCallbackBuffer(data);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppLog.debug(TAG, "--->surfaceChanged()");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppLog.debug(TAG, "--->surfaceCreated()");
        openCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLog.debug(TAG, "--->surfaceDestroyed()");
        releaseCamera();
    }

    public interface CameraHost {
    }
}
