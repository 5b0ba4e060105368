// Stand-in for the WebRTC-fork video.pano.SurfaceTextureHelper (GL SurfaceTexture on its own thread).
package video.pano;

/**
 * Owns the texture a capturer writes into; here it only keeps its name and context.
 */
public class SurfaceTextureHelper {

    private final String threadName;
    private final EglBase.Context sharedContext;

    private SurfaceTextureHelper(String threadName, EglBase.Context sharedContext) {
        this.threadName = threadName;
        this.sharedContext = sharedContext;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName, sharedContext);
    }

    public void dispose() {
    }
}
