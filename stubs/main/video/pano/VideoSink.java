// Stand-in for the WebRTC-fork video.pano.VideoSink (frame consumer interface; no GL on the JVM).
package video.pano;

/**
 * Receives video frames.
 */
public interface VideoSink {
    void onFrame(VideoFrame frame);

    /**
     * Tells the sink whether the source already mirrored the frames; sinks that do not care
     * ignore it.
     */
    default void setDeviceMirror(boolean deviceMirror) {
    }
}
