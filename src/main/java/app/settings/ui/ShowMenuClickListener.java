package app.settings.ui;

import android.view.View;

import app.room.dialog.BottomChoiceDialog;

public final class ShowMenuClickListener implements View.OnClickListener {
    public final AvatarPickerFragment owner;

    public ShowMenuClickListener(AvatarPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The chooser dialog and its camera and gallery listeners are created once, then shown
        // again on later clicks.
        if (owner.choiceDialog == null) {
            owner.choiceDialog = new BottomChoiceDialog(owner.activity);
            owner.choiceDialog.photoView.setOnClickListener(new CameraPermissionClickListener(owner));
            owner.choiceDialog.galleryView.setOnClickListener(new GalleryClickListener(owner));
        }
        owner.choiceDialog.show();
    }
}
