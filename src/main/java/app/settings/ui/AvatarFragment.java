/*
 * Replaces the user's avatar with a camera shot or a gallery pick. The chosen image ends up in the
 * user head file, goes to the system crop activity with that same file as output, and is then
 * uploaded on a background task. Request codes tie the steps together: 22 and 23 are the camera
 * and gallery permission requests, 2 returns a gallery pick, 3 a camera shot and 4 a finished
 * crop. When showMessage receives an avatar address, it is stored in the shared session and the
 * image is reloaded.
 */
package app.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welvavia.crm.R;
import com.welvavia.crm.app.App;

import app.account.presenter.AvatarPresenterImpl;
import app.account.presenter.AvatarUploadTask;
import app.cache.FileUtils;
import app.cache.TaskRunner;
import app.core.ServerConfig;
import app.presenter.view.MessageView;
import app.presenter.view.OrderPresenter;
import app.room.dialog.BottomChoiceDialog;
import app.room.dialog.TwoButtonDialog;
import app.mirodex.callback.AppLog;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

import java.io.File;
import java.io.IOException;

public class AvatarFragment extends BaseFragment implements MessageView {
	/**
	 * Taken from the same FileUtils.getUserHeadPath() call that the gallery branch copies into and
	 * that a finished crop is uploaded from.
	 */
	public final String cameraFilePath = FileUtils.getUserHeadPath();
	public AppCompatImageView avatarView;
	/**
	 * Source file for cropPicture, set by onActivityResult just before each crop.
	 */
	public String avatarPath;
	public OrderPresenter uploadPresenter;
	public BottomChoiceDialog pickerDialog;
	public TwoButtonDialog messageDialog;
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_avatar, container, false);
		CommonUtils.addStatusBarPadding(getActivity(), view.findViewById(R.id.v_title_bar));
		avatarView = view.findViewById(R.id.iv_avatar);
		((TextView) view.findViewById(R.id.common_title)).setText(R.string.avatar);
		view.findViewById(R.id.common_back).setOnClickListener(new BackClickListener2(this));
		avatarView.setOnClickListener(new ShowMenuClickListener(this));
		loadAvatar();
		return view;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// An empty grantResults, which Android returns when a request is interrupted, counts as a
		// denial and leads to the settings dialog; a grant on 22 launches the camera and a grant
		// on 23 launches the gallery picker.
		if (22 == requestCode) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePhoto();
			} else {
				showSettingsDialog(activity.getString(R.string.str_need_camera));
			}
		} else if (23 == requestCode) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 2);
			} else {
				showSettingsDialog(activity.getString(R.string.need_read_permission));
			}
		}
	}
	
	public final void showSettingsDialog(String message) {
		// Built once and then reused, so the cancelable and confirm-text setup runs a single time;
		// later calls only replace the title and both listeners.
		if (messageDialog == null) {
			messageDialog = new TwoButtonDialog(activity, R.style.CommonDialog);
			messageDialog.setCancelable(false);
			messageDialog.immersive = false;
			messageDialog.setConfirmText(activity.getString(R.string.str_to_setting));
		}
		messageDialog.setTitle(message);
		messageDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
				if (activity != null) {
					CommonUtils.openAppSettings();
				}
			}
		});
		messageDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		messageDialog.show();
	}
	
	/**
	 * Does nothing if avatarPath's file is missing. The crop reads from and writes back to the
	 * same content URI, so a successful crop overwrites the source file, which request code 4 then
	 * uploads. The read and write grant flags let the crop app open that URI.
	 */
	public final void cropPicture() {
		String tempPath = avatarPath;
		File tempFile = new File(tempPath);
		if (!tempFile.exists()) {
			return;
		}
		Uri imageUri;
		imageUri = FileProvider.getUriForFile(activity, "com.welvavia.crm.fileprovider", tempFile);
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		cropIntent.setDataAndType(imageUri, "image/*");
		cropIntent.putExtra("crop", "true");
		// HUAWEI gets a near-square ratio instead of an exact 1:1
		if (TextUtils.equals(Build.MANUFACTURER, "HUAWEI")) {
			cropIntent.putExtra("aspectX", 9998);
			cropIntent.putExtra("aspectY", 9999);
		} else {
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
		}
		// Asks for a 360 by 360 JPEG written to the output URI, not returned as bitmap data in the
		// result.
		cropIntent.putExtra("outputX", 360);
		cropIntent.putExtra("outputY", 360);
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		cropIntent.putExtra("return-data", false);
		cropIntent.putExtra("noFaceDetection", true);
		AppLog.debug(logTag, "cropPicture startActivityForResult");
		// If no activity handles the crop action, or launching it throws, the finally block
		// uploads the uncropped file instead, so the picked image is still sent.
		boolean result = true;
		try {
			if (cropIntent.resolveActivity(activity.getPackageManager()) != null) {// 如果存在
				AppLog.debug(logTag, "has found intent com.android.camera.action.CROP");
				startActivityForResult(cropIntent, 4);
			} else {
				AppLog.error(logTag, "not found intent com.android.camera.action.CROP!!!");
				result = false;
			}
		} catch (Exception e) {
			result = false;
			AppLog.debug(logTag, "cropPicture startActivityForResult !!!Exception:" + e.getMessage());
		} finally {
			if (!result) {
				uploadAvatar(tempPath);
			}
		}
	}
	
	public final void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(cameraFilePath);
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(activity,
								"com.welvavia.crm.fileprovider", file));
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			}
			startActivityForResult(intent, 3);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the session's current avatar address; DiskCacheStrategy.DATA caches the downloaded
	 * source bytes on disk rather than resized results.
	 */
	public final void loadAvatar() {
		CommonUtils.getFragmentComponent(this).load(ServerConfig.Holder.INSTANCE.session.avatar)
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(avatarView);
	}
	
	/**
	 * The presenter is created on the first upload and kept; the cast relies on the field holding
	 * the AvatarPresenterImpl made here. Progress is shown before the upload task is queued on
	 * TaskRunner.
	 */
	public final void uploadAvatar(String path) {
		if (uploadPresenter == null) {
			uploadPresenter = new AvatarPresenterImpl(this);
		}
		AvatarPresenterImpl presenter = (AvatarPresenterImpl) uploadPresenter;
		String strUploading = App.instance.getApplicationContext().getString(R.string.uploading);
		presenter.showProgress(strUploading + "...");
		AvatarUploadTask callback = new AvatarUploadTask(presenter, path);
		TaskRunner.execute(callback);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// A null path from the URI lookup ends the flow silently. The pick is copied into the head
		// file so the crop writes there and never touches the picked original.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
			// 得到图片的全路径
			Uri uri = data.getData();
			avatarPath = CommonUtils.getFilePathFromUri(activity, uri);
			if (avatarPath != null) {
				FileUtils.copyFile(new File(avatarPath), new File(FileUtils.getUserHeadPath()));
				avatarPath = FileUtils.getUserHeadPath();
				cropPicture();
			}
		} else if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				avatarPath = cameraFilePath;
				cropPicture();
			}
		} else if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK) {
				uploadAvatar(FileUtils.getUserHeadPath());
			}
		}
	}
	
	@Override
	public void showMessage(String avatarAddr) {
		// The session is updated first so that loadAvatar reads the new address.
		ServerConfig.Holder.INSTANCE.session.avatar = avatarAddr;
		loadAvatar();
	}
}
