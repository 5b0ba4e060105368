/*
 * Reports whether the running process holds the permissions the SDK relies on, and whether the
 * device has audio input and output hardware. Every single-permission check goes through one
 * private helper that asks the Context about this process's pid and uid. checkPermission(Context)
 * collects the entries of a fixed list, chosen by API level, that are not granted, and
 * checkSelfPermission logs either that all are present or each missing name.
 */
package video.pano.rtc.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import video.pano.rtc.impl.PLogger;

public class SystemPermissionUtils {
    /**
     * Chosen once when the class loads; from Android 12 (S) onward BLUETOOTH is replaced by
     * BLUETOOTH_CONNECT, and the other eight entries are the same in both arrays.
     */
    private static String[] PERMISSIONS = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? new String[] {
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA",
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.WAKE_LOCK",
            "android.permission.BLUETOOTH",
            "android.permission.MODIFY_AUDIO_SETTINGS"
    } : new String[] {
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA",
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.WAKE_LOCK",
            "android.permission.BLUETOOTH_CONNECT",
            "android.permission.MODIFY_AUDIO_SETTINGS"
    };

    public SystemPermissionUtils() {
    }

    public static boolean checkAccessNetworkStatePermission(Context context) {
        return checkPermission(context, "android.permission.ACCESS_NETWORK_STATE");
    }

    public static boolean checkAccessWifiStatePermission(Context context) {
        return checkPermission(context, "android.permission.ACCESS_WIFI_STATE");
    }

    public static boolean checkAudioPermission(Context context) {
        return checkPermission(context, "android.permission.RECORD_AUDIO");
    }

    public static boolean checkBluetoothPermission(Context context) {
        // Uses the same API-level split as PERMISSIONS, so this check and the bulk check look at
        // the same Bluetooth permission.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? checkPermission(context, "android.permission.BLUETOOTH") : checkPermission(context, "android.permission.BLUETOOTH_CONNECT");
    }

    public static boolean checkCameraPermission(Context context) {
        return checkPermission(context, "android.permission.CAMERA");
    }

    public static boolean checkInternetPermission(Context context) {
        return checkPermission(context, "android.permission.INTERNET");
    }

    public static boolean checkModifyAudioSettingsPermission(Context context) {
        return checkPermission(context, "android.permission.MODIFY_AUDIO_SETTINGS");
    }

    private static boolean checkPermission(Context context, String permission) {
        // Passing our own pid and uid checks this process; the result is true only for
        // PERMISSION_GRANTED.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only logs the outcome; callers that need the missing names should call
     * checkPermission(Context) directly.
     */
    public static void checkSelfPermission(Context context) {
        List<String> requirePermission = checkPermission(context);
        if (requirePermission.isEmpty()) {
            PLogger.i("[pano]", "Permission is OK");
        } else {

            for (String permission : requirePermission) {
                if (!TextUtils.isEmpty(permission)) {
                    PLogger.e("[pano]", "Permission miss : " + permission);
                }
            }
        }
    }

    public static boolean checkWakeLockPermission(Context context) {
        return checkPermission(context, "android.permission.WAKE_LOCK");
    }

    public static boolean checkWriteExternalStoragePermission(Context context) {
        return checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * WRITE_SETTINGS is not in PERMISSIONS, so neither the bulk check nor checkSelfPermission
     * reports it.
     */
    public static boolean checkWriteSettingPermission(Context context) {
        return checkPermission(context, "android.permission.WRITE_SETTINGS");
    }

    public static boolean hasAudioOutputFeature(Context context) {
        // When Compatibility.runningOnLollipopOrHigher() is false the feature query is skipped and
        // true is returned.
        return !Compatibility.runningOnLollipopOrHigher() || context.getPackageManager().hasSystemFeature("android.hardware.audio.output");
    }

    public static boolean hasMicrophoneFeature(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.microphone");
    }
    /**
     * Returns a new list of the names that are not granted, in PERMISSIONS order, and an empty
     * list when all are granted; for example, if only CAMERA is denied the result is [CAMERA].
     */
    public static List<String> checkPermission(Context context) {
        List<String> requirePermission = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (!checkPermission(context, permission)) {
                requirePermission.add(permission);
            }
        }
        return requirePermission;
    }
}
