// Stand-in for the WebRTC-fork video.pano.EglBase (EGL display/context holder; no EGL on the JVM).
package video.pano;

/**
 * Holds an EGL context that renderers and codecs share.
 */
public interface EglBase {

    /**
     * The shareable part of an EglBase.
     */
    interface Context {
        long getNativeEglContext();
    }

    int[] CONFIG_PLAIN = new int[0];

    Context getEglBaseContext();

    void release();
}
