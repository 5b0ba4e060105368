// Stand-in for the WebRTC-fork video.pano.ScreenCapturerAndroid (MediaProjection screen capturer).
package video.pano;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

/**
 * Captures the screen through MediaProjection. The stand-in reports start and stop to its observer
 * and produces no frames.
 */
public class ScreenCapturerAndroid implements VideoCapturer {

    private final Intent mediaProjectionPermissionResultData;
    private final MediaProjection.Callback mediaProjectionCallback;
    private CapturerObserver capturerObserver;
    private boolean started = false;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData,
            MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
            CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        started = true;
        if (capturerObserver != null) {
            capturerObserver.onCapturerStarted(true);
        }
    }

    @Override
    public void stopCapture() throws InterruptedException {
        if (!started) {
            return;
        }
        started = false;
        if (capturerObserver != null) {
            capturerObserver.onCapturerStopped();
        }
        // The stub calls the callback's onStop itself; in WebRTC it arrives because stopping the
        // MediaProjection runs its registered callbacks.
        mediaProjectionCallback.onStop();
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
