/*
 * A dialog click handler that ignores which button was pressed and asks Android to grant the
 * listed permissions for the given activity, using request code 16. The outcome arrives in that
 * activity's permission result callback.
 */
package app.rtc.call;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * 当没有录音/视频权限时点击授权，对话框按钮点击事件监听器
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final List permissions;

    public PermissionDialogListener(Activity activity, List permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, (String[]) permissions.toArray(new String[0]), 16);
    }
}
