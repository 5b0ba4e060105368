package video.pano.rtc.video;

import java.nio.ByteBuffer;

/**
 * Receives one video frame converted to NV21 when a snapshot is requested on a render.
 */
public interface ISnapShot {
    /**
     * nv21 holds width*height*3/2 bytes. For example, 640x480 gives 460800.
     */
    void onSnapShot(ByteBuffer nv21, int width, int height, int rotation);
}
