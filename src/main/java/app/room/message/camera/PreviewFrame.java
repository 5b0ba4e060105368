/*
 * Holds a byte array and an android.hardware.Camera reference together; the array is stored as
 * given, not copied.
 */
package app.room.message.camera;

import android.hardware.Camera;

public class PreviewFrame {
    public byte[] data;
    public Camera camera;

    public PreviewFrame(byte[] data, Camera camera) {
        this.data = data;
        this.camera = camera;
    }
}
