/*
 * Click handler that shows the avatar source menu. It builds the bottom dialog once, wiring its
 * photo button to a camera-permission handler and its gallery button to an image-pick handler, and
 * reuses that dialog afterwards.
 */
package app.settings.ui;

import android.view.View;

import app.room.dialog.BottomChoiceDialog;

public final class ShowMenuClickListener implements View.OnClickListener {
    public final AvatarFragment owner;

    public ShowMenuClickListener(AvatarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.pickerDialog == null) {
            owner.pickerDialog = new BottomChoiceDialog(owner.activity);
            owner.pickerDialog.photoButton.setOnClickListener(new CameraPermissionClickListener(owner));
            owner.pickerDialog.galleryButton.setOnClickListener(new ImagePickClickListener(owner));
        }
        owner.pickerDialog.show();
    }
}
