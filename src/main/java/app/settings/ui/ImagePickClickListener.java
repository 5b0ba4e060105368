/*
 * Dismisses the avatar picker dialog, then opens the system image picker with request code 2 if
 * READ_EXTERNAL_STORAGE is granted. Otherwise it requests that permission with code 23, which
 * AvatarFragment answers by opening the same picker on grant.
 */
package app.settings.ui;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.cache.PermissionUtils;

public class ImagePickClickListener implements View.OnClickListener {
	public final AvatarFragment owner;
	
	public ImagePickClickListener(AvatarFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		owner.pickerDialog.dismiss();
		Fragment fragment = owner;
		boolean granted = PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
		if (granted) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			fragment.startActivityForResult(intent, 2);
		} else {
			fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 23);
		}
	}
}
