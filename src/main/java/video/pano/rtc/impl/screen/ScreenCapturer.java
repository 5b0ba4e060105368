/*
 * Runs Android screen capture on behalf of native code. Native calls set the size limit and frame
 * rate, then start, pause, resume and stop capture, and each captured frame is converted to I420
 * and passed back to native code with the handle given at construction. start needs
 * screenCaptureIntent to be set beforehand, which the consent activity does, and creates a
 * capturer, an EGL context and a texture helper that stop releases. A timer on the main thread
 * asks native code to resend the last frame about once a second while no new frame arrives, and a
 * switch between portrait and landscape recomputes the capture size.
 */
package video.pano.rtc.impl.screen;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import egl.factory.EglBaseFactory;

import java.nio.ByteBuffer;

import video.pano.CapturerObserver;
import video.pano.EglBase;
import video.pano.ScreenCapturerAndroid;
import video.pano.SurfaceTextureHelper;
import video.pano.VideoCapturer;
import video.pano.VideoFrame;
import video.pano.rtc.base.annotation.CalledByNative;
import video.pano.rtc.impl.GlobalRef;

public class ScreenCapturer {

    public static Intent screenCaptureIntent;
    /**
     * Period in milliseconds of the resend timer, and the window within which a new frame cancels
     * the pending resend.
     */
    private static final long RESNED_TIME_INTERVAL = 1000;
    public enum Status {
        IDLE,
        RUNNING,
        PAUSED,
    }
    /**
     * Filled per frame in onFrameCaptured: pxfmt is set there, rotation is left at 0, and stride
     * holds the Y, U and V plane strides in that order.
     */
    public static class ImageFormat {
        public int pxfmt = 0;
        public int width = 0;
        public int height = 0;
        public int rotation = 0;
        public int[] stride;

    }

    private int lastRotation;
    private VideoCapturer capturer;
    private int captureFps;
    private int maxWidth;
    private int maxHeight;
    private int captureWidth;
    private int captureHeight;
    private Status status = Status.IDLE;

    private final long nativeHandle;
    private final Display display;
    /**
     * Bound to the main looper, so the resend timer always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastFrameCapturedTime;
    private EglBase eglBase;
    private SurfaceTextureHelper textureHelper;

    public ScreenCapturer(long nativeHandle) {
        this.nativeHandle = nativeHandle;
        WindowManager wm =
                (WindowManager) GlobalRef.applicationContext.getSystemService(Context.WINDOW_SERVICE);
        this.display = wm.getDefaultDisplay();
    }

    /**
     * Display rotations run from 0 to 3, so an odd sum means the orientation flipped between
     * portrait and landscape; for example 0 to 1 gives 1 and recomputes the size, while 1 to 3
     * gives 4 and does nothing.
     */
    private void checkRotationChange() {
        int newRotation = display.getRotation();
        if ((lastRotation + newRotation) % 2 == 1) {
            getCaptureSize();
            capturer.changeCaptureFormat(captureWidth, captureHeight, captureFps);
        }
        lastRotation = newRotation;
    }

    /**
     * Fits the real display into the maximum box, with the display's longer side matched to
     * maxWidth, then shrinks one side to keep the display's aspect ratio. Example: a 1080x2400
     * portrait screen with a 1280x720 maximum gives 720x1280 at first; since 1080/720 = 1.5 is
     * less than 2400/1280 = 1.875, the width becomes 1080*1280/2400 = 576, giving 576x1280.
     */
    private void getCaptureSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (width >= height) {
            captureWidth = Math.min(maxWidth, width);
            captureHeight = Math.min(maxHeight, height);
        } else {
            captureWidth = Math.min(maxHeight, width);
            captureHeight = Math.min(maxWidth, height);
        }
        if (1.0f * width / captureWidth >= 1.0f * height / captureHeight) {
            captureHeight = (int) (height * captureWidth * 1.0f / width);
        } else {
            captureWidth = (int) (width * captureHeight * 1.0f / height);
        }
    }

    @CalledByNative
    public int pause() {
        status = Status.PAUSED;
        lastFrameCapturedTime = 0;
        handler.removeCallbacks(checkResendLastFrame);
        return 0;
    }

    @CalledByNative
    public int resume() {
        status = Status.RUNNING;
        return 0;
    }

    @CalledByNative
    public int setCaptureFps(int fps) {
        captureFps = fps;
        getCaptureSize();
        if (capturer != null) {
            capturer.changeCaptureFormat(captureWidth, captureHeight, captureFps);
        }
        return 0;
    }

    @CalledByNative
    public int setMaxCaptureSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return 0;
    }

    @CalledByNative
    public int start() {
        // -4 means already running; a paused capturer is stopped first, then a new one is built.
        if (status == Status.RUNNING) {
            return -4;
        }
        if (status == Status.PAUSED) {
            stop();
        }
        // Baseline rotation that checkRotationChange compares against.
        lastRotation = display.getRotation();
        capturer = new ScreenCapturerAndroid(
                screenCaptureIntent,
                new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        // When the projection ends on its own, the capturer is cleared, so a later
                        // stop skips stopCapture and returns -9.
                        capturer = null;
                    }
                });
        // Each start creates its own EGL context and capture thread, and stop releases both.
        eglBase = EglBaseFactory.create();
        textureHelper = SurfaceTextureHelper.create("ScreenCaptureThread",
                eglBase.getEglBaseContext());
        capturer.initialize(textureHelper, GlobalRef.applicationContext, new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
                nativeCapturerStarted(nativeHandle, success);
            }

            @Override
            public void onCapturerStopped() {
                nativeCapturerStopped(nativeHandle);
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                // Frames arriving while paused or idle are dropped before any conversion.
                if (status != Status.RUNNING) {
                    return;
                }
                // clear duplicate frame
                if (System.currentTimeMillis() - lastFrameCapturedTime < RESNED_TIME_INTERVAL) {
                    handler.removeCallbacks(checkResendLastFrame);
                }
                checkRotationChange();
                // The converted buffer is released right after the native call, once its planes
                // have been handed over.
                VideoFrame.I420Buffer i420Buffer = frame.getBuffer().toI420();
                ByteBuffer[] byteBuffers =
                        new ByteBuffer[] {
                                i420Buffer.getDataY(), i420Buffer.getDataU(), i420Buffer.getDataV()
                        };
                ImageFormat imageFormat = new ImageFormat();
                imageFormat.pxfmt = 8;
                imageFormat.width = frame.getBuffer().getWidth();
                imageFormat.height = frame.getBuffer().getHeight();
                imageFormat.stride =
                        new int[] {
                                i420Buffer.getStrideY(),
                                i420Buffer.getStrideU(),
                                i420Buffer.getStrideV()
                        };
                // The timestamp argument is always passed as 0.
                nativeOnFrameCaptured(nativeHandle, byteBuffers, imageFormat, 0);
                i420Buffer.release();
                lastFrameCapturedTime = System.currentTimeMillis();
                handler.postDelayed(checkResendLastFrame, RESNED_TIME_INTERVAL);
            }
        });
        getCaptureSize();
        capturer.startCapture(captureWidth, captureHeight, captureFps);
        // Status becomes RUNNING only after startCapture, so frames delivered before this point
        // are dropped.
        status = Status.RUNNING;
        return 0;
    }

    @CalledByNative
    public int stop() {
        // The status and timer are reset first, so frames arriving during teardown are dropped and
        // no resend fires.
        status = Status.IDLE;
        lastFrameCapturedTime = 0;
        handler.removeCallbacks(checkResendLastFrame);
        int result = -9;
        if (capturer != null) {
            try {
                capturer.stopCapture();
            } catch (InterruptedException e) {
                // -2 means the stop was interrupted; -9 means there was no capturer to stop.
                return -2;
            }
            capturer = null;
            result = 0;
        }
        if (textureHelper != null) {
            // The texture helper is disposed before the EGL base whose context it was created with
            // is released.
            textureHelper.dispose();
            textureHelper = null;
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
        return result;
    }

    private static native void nativeCapturerError(long context, int error);
    private static native void nativeCapturerStarted(long context, boolean success);
    private static native void nativeCapturerStopped(long context);
    private static native void nativeOnFrameCaptured(
            long nativeCapturer, ByteBuffer[] dataArray, ImageFormat format, long timstamp);
    private static native void nativeResendLastFrame(long nativeCapturer);

    /**
     * Reposts itself every interval, so the last frame is resent about once a second while the
     * screen content is unchanged; frames, pause and stop cancel it.
     */
    private final Runnable checkResendLastFrame = new Runnable() {
        @Override
        public void run() {
            nativeResendLastFrame(nativeHandle);
            lastFrameCapturedTime = System.currentTimeMillis();
            handler.postDelayed(checkResendLastFrame, RESNED_TIME_INTERVAL);
        }
    };
}
