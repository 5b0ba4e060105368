// Stand-in for the WebRTC-fork video.pano.CustomizedOrientation (camera capture orientation overrides).
package video.pano;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-camera rotation overrides and the mirror correction switch that the camera capturer reads.
 */
public class CustomizedOrientation {

    private static final Map<Integer, Integer> sDeviceOrientations = new HashMap<>();
    private static boolean sMirrorCorrection = false;

    private CustomizedOrientation() {
    }

    /**
     * A null angle removes the override for that camera.
     */
    public static synchronized void setDeviceOrientation(int cameraId, Integer angle) {
        if (angle == null) {
            sDeviceOrientations.remove(cameraId);
        } else {
            sDeviceOrientations.put(cameraId, angle);
        }
    }

    public static synchronized Integer getDeviceOrientation(int cameraId) {
        return sDeviceOrientations.get(cameraId);
    }

    public static synchronized void setMirrorCorrection(boolean enabled) {
        sMirrorCorrection = enabled;
    }

    public static synchronized boolean getMirrorCorrection() {
        return sMirrorCorrection;
    }
}
