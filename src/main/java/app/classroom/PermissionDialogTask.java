/*
 * Runnable that shows a two-button permission dialog titled with the given message. Confirm
 * dismisses the dialog and opens the app settings when host.activity exists. Cancel dismisses it
 * and shows a long toast saying the permission was cancelled.
 */
package app.classroom;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.room.dialog.TwoButtonDialog;
import app.util.CommonUtils;

import com.welvavia.crm.R;

public class PermissionDialogTask implements Runnable {
    public final ClassRoomView host;
    public final String message;

    public PermissionDialogTask(ClassRoomView host, String str) {
        this.host = host;
        this.message = str;
    }

    @Override
    public void run() {
        // host.activity is read when run() executes, not when the task is built, and is used as
        // the dialog's context.
        final TwoButtonDialog dialog = new TwoButtonDialog(host.activity,
                R.style.CommonDialog);
        dialog.setTitle(message);
        dialog.setConfirmText(host.activity.getString(R.string.str_to_setting));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button dismisses the dialog before its follow-up action, so the dialog is
                // gone before the settings screen or toast appears.
                dialog.dismiss();
                if (host.activity != null) {
                    CommonUtils.openAppSettings();
                }
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The cancel path reads host.activity again at tap time, for both the toast
                // context and its text.
                Activity activity = host.activity;
                CommonUtils.showToast(activity, activity.getString(R.string.str_cancle_permission),
                        Toast.LENGTH_LONG);
            }
        });
        dialog.show();
    }
}
