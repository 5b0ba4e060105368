/*
 * Produces a device identifier and caches it in the static deviceId after the first successful
 * call. It prefers the system android_id, hashed with the device model; when that is empty or
 * ignored it falls back to a random GUID saved to a hidden file, first in the external documents
 * directory and then in internal files storage.
 */
package app.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import app.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceIdUtils {
    public static String deviceId;

    public static String hashWithModel(String s) {
        // Spaces are removed after prepending Build.MODEL, so model "X 1" with input "ab" hashes
        // the string "X1ab".
        return CommonUtils.hash((Build.MODEL + s).replaceAll(" ", ""));
    }

    /**
     * Reads the stored id file, creating it first if needed; falls back to internal storage.
     */
    public static String readOrCreateGuid(Context context) {
        try {
            String absolutePath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
            File file = new File(absolutePath, ".class_tang_guid");
            if (!file.exists()) {
                writeGuid(file);
            }
            if (!file.exists()) {
                file = new File(context.getFilesDir(), ".class_tang_guid");
                if (!file.exists()) {
                    writeGuid(file);
                }
            }
            if (file.exists()) {
                RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
                byte[] bytes = new byte[(int) randomAccessFile.length()];
                randomAccessFile.readFully(bytes);
                randomAccessFile.close();
                // Decoded with the platform default charset, the same one getBytes() used when
                // writeGuid stored it.
                return new String(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * synchronized makes the null check and the assignment one step, so threads that call at the
     * same time compute the id only once.
     */
    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // Some devices report this same fixed android_id, so it is ignored
            boolean equals = "9774d56d682e549c".equals(string);
            String s = "";
            if (!equals) {
                s = string == null ? "" : string;
            }
            deviceId = s;
            // An empty value, from a null or ignored android_id, switches to the file GUID; if
            // that returns null, deviceId stays null and the next call tries again.
            if (!TextUtils.isEmpty(s)) {
                deviceId = hashWithModel(deviceId);
            } else {
                deviceId = readOrCreateGuid(context);
            }
        }
        return deviceId;
    }

    public static void writeGuid(File file) throws IOException {
        FileOutputStream stream = new FileOutputStream(file);
        // Dashes are stripped from the random UUID and the result is hashed with the model, so the
        // file holds that hash rather than the UUID itself.
        stream.write(hashWithModel(UUID.randomUUID().toString().replaceAll("-", "")).getBytes());
        stream.close();
    }
}
