// Stand-in for the WebRTC-fork video.pano.RendererCommon (renderer enums and callbacks; no GL).
package video.pano;

/**
 * Types shared by the video renderers.
 */
public class RendererCommon {

    /**
     * Told when the first frame is shown and when the frame size or rotation changes.
     */
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    /**
     * Draws a frame's texture into the current viewport.
     */
    public interface GlDrawer {
        void release();
    }

    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED,
        SCALE_ASPECT_ADJUST
    }

    public enum ScalingRatio {
        SCALE_RATIO_ORIGINAL,
        SCALE_RATIO_FIT,
        SCALE_RATIO_NONE
    }
}
