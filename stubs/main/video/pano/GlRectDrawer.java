// Stand-in for the WebRTC-fork video.pano.GlRectDrawer (GL shader drawer; nothing to draw with on the JVM).
package video.pano;

/**
 * Draws frames as a textured rectangle.
 */
public class GlRectDrawer implements RendererCommon.GlDrawer {

    public GlRectDrawer() {
    }

    @Override
    public void release() {
    }
}
