// Stand-in for the WebRTC-fork video.pano.YuvHelper (libyuv conversions done natively; here in Java).
package video.pano;

import java.nio.ByteBuffer;

/**
 * YUV plane conversions.
 */
public class YuvHelper {

    private YuvHelper() {
    }

    /**
     * Copies an I420 frame into dst as NV21: the Y plane row by row, then V and U interleaved at
     * half resolution. dst must hold width * height * 3 / 2 bytes.
     */
    public static void I420ToNV21(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU,
            ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int out = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                dst.put(out++, srcY.get(row * srcStrideY + col));
            }
        }
        for (int row = 0; row < chromaHeight; row++) {
            for (int col = 0; col < chromaWidth && out + 1 < dst.capacity(); col++) {
                dst.put(out++, srcV.get(row * srcStrideV + col));
                dst.put(out++, srcU.get(row * srcStrideU + col));
            }
        }
    }
}
