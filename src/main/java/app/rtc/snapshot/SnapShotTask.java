/*
 * Turns one NV21 frame held in a ByteBuffer into a JPEG at quality 100, decodes that JPEG into a
 * Bitmap and, for a nonzero rotation, builds a rotated copy of it. Every failure is logged through
 * PLogger under the "[pano]" tag instead of being thrown, so the worker thread simply ends.
 */
package app.rtc.snapshot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.welvavia.rtc.impl.RtcVideoStreamMgrImpl;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import common.text.StringUtils;
import video.pano.rtc.impl.PLogger;

public final class SnapShotTask implements Runnable {

    public final RtcVideoStreamMgrImpl streamManager;

    public final ByteBuffer buffer;

    public final int width;

    public final int height;

    public final int rotation;

    public SnapShotTask(RtcVideoStreamMgrImpl rtcVideoStreamMgrImpl, ByteBuffer byteBuffer, int width, int height, int rotation) {
        this.streamManager = rtcVideoStreamMgrImpl;
        this.buffer = byteBuffer;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RtcVideoStreamMgrImpl rtcVideoStreamMgrImpl = this.streamManager;
        ByteBuffer byteBuffer = this.buffer;
        int width = this.width;
        int height = this.height;
        int rotation = this.rotation;
        Objects.requireNonNull(rtcVideoStreamMgrImpl);
        try {
            // 17 is the NV21 image format
            YuvImage yuvImage = new YuvImage(byteBuffer.array(), 17, width, height, null);
            // Starts with the raw frame length as capacity; for example, a 1280x720 NV21 frame is
            // 1280*720*1.5 = 1382400 bytes.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(byteBuffer.array().length);
            // The crop covers the whole frame. On failure the task logs and returns without
            // decoding.
            if (!yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, byteArrayOutputStream)) {
                PLogger.e("[pano]", "yuvImage.compressToJpeg failed !");
                return;
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            // A rotation of 0 skips building the Matrix and the copy.
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                // Copies the full width by height area, so if decoding returned null or a smaller
                // bitmap, this call throws and the catch logs it.
                Bitmap.createBitmap(decodeByteArray, 0, 0, width, height, matrix, false);
            }
        } catch (Exception exception) {
            StringBuilder builder = StringUtils.newBuilder("create snapshot bitmap failed: ");
            builder.append(exception.getMessage());
            PLogger.e("[pano]", builder.toString());
        }
    }
}
