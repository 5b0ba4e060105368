// Stand-in for the WebRTC-fork video.pano.DefaultVideoDecoderFactory (MediaCodec decoder factory).
package video.pano;

/**
 * Chooses the hardware or software decoder for a codec.
 */
public class DefaultVideoDecoderFactory {

    private final EglBase.Context eglContext;

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
        this.eglContext = eglContext;
    }
}
