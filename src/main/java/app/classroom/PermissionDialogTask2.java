/*
 * Runnable that shows a two-button dialog titled with the given message. Confirming dismisses the
 * dialog and opens the app's settings screen. Cancelling dismisses it and shows a long toast with
 * the cancel-permission text. The dialog is built only when run() executes, so it uses whatever
 * activity the page holds at that moment.
 */
package app.classroom;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.util.CommonUtils;
import app.room.dialog.TwoButtonDialog;

import com.welvavia.crm.R;

public class PermissionDialogTask2 implements Runnable {
    public final ClassRoomPage page;
    public final String message;

    public PermissionDialogTask2(ClassRoomPage page, String message) {
        this.page = page;
        this.message = message;
    }

    @Override
    public void run() {
        final TwoButtonDialog dialog = new TwoButtonDialog(page.activity, R.style.CommonDialog);
        dialog.setTitle(message);
        dialog.setConfirmText(page.activity.getString(R.string.str_to_setting));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The settings screen is opened only while the page still holds an activity.
                if (page.activity != null) {
                    CommonUtils.openAppSettings();
                }
            }
        });

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Activity activity = page.activity;
                CommonUtils.showToast(activity, activity.getString(R.string.str_cancle_permission), Toast.LENGTH_LONG);
            }
        });

        dialog.show();
    }
}
