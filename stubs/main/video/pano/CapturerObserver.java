// Stand-in for the WebRTC-fork video.pano.CapturerObserver (capturer events interface).
package video.pano;

/**
 * Receives a capturer's start and stop results and its frames.
 */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
