// Stand-in for the WebRTC-fork video.pano.VideoCapturer (camera/screen capturer interface).
package video.pano;

import android.content.Context;

/**
 * A source of video frames.
 */
public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
            CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    boolean isScreencast();
}
