package video.pano.rtc.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made once per installation and kept in the SDK's preferences, so the server can tell
 * the same device across sessions without reading hardware ids.
 */
public class DeviceUuid {

    private static final String PREFS_NAME = "panortc-device";
    private static final String KEY_DEVICE_ID = "device_id";

    private DeviceUuid() {
    }

    /**
     * Synchronized so two threads that both find no id cannot each create a different one.
     */
    public static synchronized String getDeviceID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background; later reads in this process already see the new id.
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
