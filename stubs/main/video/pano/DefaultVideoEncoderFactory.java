// Stand-in for the WebRTC-fork video.pano.DefaultVideoEncoderFactory (MediaCodec encoder factory).
package video.pano;

/**
 * Chooses the hardware or software encoder for a codec.
 */
public class DefaultVideoEncoderFactory {

    private final EglBase.Context eglContext;
    private final boolean enableIntelVp8Encoder;
    private final boolean enableH264HighProfile;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
            boolean enableH264HighProfile) {
        this.eglContext = eglContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }
}
