/*
 * Handles the camera choice in AvatarFragment's picker dialog. The dialog is dismissed first, then
 * a photo is taken at once if camera permission is granted. Otherwise the permission is requested
 * with code 22, and the result is delivered to the fragment.
 */
package app.settings.ui;

import android.view.View;

import app.cache.PermissionUtils;

public class CameraPermissionClickListener implements View.OnClickListener {

    public final AvatarFragment dialogOwner;

    public CameraPermissionClickListener(AvatarFragment dialogOwner) {
        this.dialogOwner = dialogOwner;
    }

    @Override
    public void onClick(View v) {
        dialogOwner.pickerDialog.dismiss();

        if (PermissionUtils.isCameraPermissionGranted()) {
            dialogOwner.takePhoto();
        } else {
            dialogOwner.requestPermissions(new String[]{"android.permission.CAMERA"}, 22);
        }
    }
}
