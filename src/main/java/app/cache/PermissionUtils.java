/*
 * Answers whether runtime permissions are granted to the app, using App.instance as the context.
 * Below API 23 each check returns true, since permissions are then granted at install. The camera
 * check also asks AppOpsManager whether the camera operation is allowed for the calling uid, so a
 * permission that is granted but blocked by app ops still reads false.
 */
package app.cache;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import androidx.core.content.ContextCompat;

import common.text.StringUtils;

import com.welvavia.crm.app.App;

public class PermissionUtils {

    public static final String TAG = "v";

    /**
     * 判断指定权限是否可用
     *
     * @param permission 权限
     * @return false: 不可用
     */
    public static boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return ContextCompat.checkSelfPermission(App.instance, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断相机权限是否可用
     *
     * @return false: 不可用
     */
    public static boolean isCameraPermissionGranted() {
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            isGranted = ContextCompat.checkSelfPermission(App.instance, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
            StringUtils.logWithValue("checkSelfPermission camera ret is ", isGranted, TAG);
            if (isGranted) {
                AppOpsManager ops = (AppOpsManager) App.instance.getSystemService(Context.APP_OPS_SERVICE);
                // Outside a binder call, Binder.getCallingUid() returns this process's own uid.
                isGranted = ops.checkOpNoThrow("android:camera", Binder.getCallingUid(), App.instance.getPackageName()) == AppOpsManager.MODE_ALLOWED;
                StringUtils.logWithValue("checkOp camera ret is ", isGranted, TAG);
            }
        }
        return isGranted;
    }

    /**
     * 是否包含多个指定权限
     *
     * @param permissions 指定权限
     * @return 是否包含
     */
    public static boolean hasPermissions(String... permissions) {
        // Stops at the first missing permission; an empty list returns true.
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

}
