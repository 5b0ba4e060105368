package video.pano.rtc.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Tells whether the device has a hardware H.264 encoder or decoder, so the engine only asks for
 * hardware coding where it exists.
 */
public class VideoHwHelper {

    private static final String H264_MIME_TYPE = "video/avc";

    private VideoHwHelper() {
    }

    public static boolean hasH264HwEncoder() {
        return hasHwCodec(true);
    }

    public static boolean hasH264HwDecoder() {
        return hasHwCodec(false);
    }

    private static boolean hasHwCodec(boolean encoder) {
        MediaCodecInfo[] infos;
        try {
            // REGULAR_CODECS lists only codecs for normal, non-tunneled, non-secure use.
            infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        } catch (RuntimeException e) {
            // A failed codec listing counts as having no hardware codec.
            return false;
        }
        for (MediaCodecInfo info : infos) {
            // Skips codecs of the other direction and Android's own software ones.
            if (info.isEncoder() != encoder || isSoftwareCodec(info.getName())) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // MIME types are compared without regard to case.
                if (H264_MIME_TYPE.equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Android's own codecs are software ones; vendor codecs are taken as hardware.
     */
    private static boolean isSoftwareCodec(String name) {
        return name.startsWith("OMX.google.") || name.startsWith("c2.android.");
    }
}
