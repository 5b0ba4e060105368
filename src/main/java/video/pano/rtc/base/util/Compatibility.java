/*
 * Static checks that compare the running device's Android API level with named platform releases.
 */
package video.pano.rtc.base.util;

import android.os.Build;

/**
 * API level checks.
 */
public class Compatibility {

    private Compatibility() {
    }

    public static boolean runningOnLollipopOrHigher() {
        // True on API level 21 (Lollipop) and every later release.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
