// Stand-in for the WebRTC-fork video.pano.VideoFrame (a frame: pixel buffer, rotation, timestamp).
package video.pano;

import java.nio.ByteBuffer;

/**
 * One video frame: a pixel buffer, its clockwise rotation in degrees and a timestamp.
 */
public class VideoFrame {

    /**
     * Pixel data of a frame in any format that can be converted to I420.
     */
    public interface Buffer {
        int getWidth();

        int getHeight();

        I420Buffer toI420();

        /**
         * A no-op by default here; WebRTC buffers are reference counted and must implement this.
         */
        default void retain() {
        }

        default void release() {
        }
    }

    /**
     * Planar YUV 4:2:0 pixels: a full-size Y plane and quarter-size U and V planes.
     */
    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    /**
     * Width after rotation: a frame rotated by 90 or 270 degrees swaps width and height.
     */
    public int getRotatedWidth() {
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }

    public void retain() {
        buffer.retain();
    }

    public void release() {
        buffer.release();
    }
}
