/*
 * Shows a bottom sheet of upload and folder actions and forwards each click to the file list
 * fragment set as listener. The menu dismisses itself before acting, so a null listener turns
 * every button into a plain dismiss. Image and video uploads first copy the fragment's folder id
 * and prefix into its UploadManager, then either start a picker or request the missing
 * permissions. New folder replaces any NewFolderDialog the fragment holds with a fresh one, shown
 * from the fragment's parent manager.
 */
package app.room.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavia.crm.R;

import app.cache.PermissionUtils;
import app.settings.ui.AbstractFileListFragment;
import app.settings.ui.FolderCreatedListener;
import app.upload.UploadManager;

public class UploadMenuDialog extends BottomSheetDialog implements View.OnClickListener {

    public ActionListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_disk_op_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.btn_upload_image).setOnClickListener(this);
        view.findViewById(R.id.btn_upload_video).setOnClickListener(this);
        view.findViewById(R.id.btn_upload_file).setOnClickListener(this);
        view.findViewById(R.id.btn_new_folder).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();

        if (listener != null) {
            if (v.getId() == R.id.btn_upload_image) {
                // The listener must be an AbstractFileListFragment; this cast fails for any other
                // implementation.
                AbstractFileListFragment fragment = (AbstractFileListFragment) listener;
                UploadManager uploadManager = fragment.uploadHelper;
                uploadManager.parentId = fragment.folderId;
                uploadManager.prefix = fragment.folderPrefix;
                // With camera permissions granted, the camera picker starts at once; otherwise the
                // permissions are requested with request code 1.
                if (PermissionUtils.hasPermissions(uploadManager.cameraPermissions)) {
                    uploadManager.pickImageCamera();
                } else {
                    uploadManager.host.requestPermissions(uploadManager.cameraPermissions, 1);
                }
            } else if (v.getId() == R.id.btn_upload_video) {
                AbstractFileListFragment fragment = (AbstractFileListFragment) listener;
                UploadManager uploadManager = fragment.uploadHelper;
                uploadManager.parentId = fragment.folderId;
                uploadManager.prefix = fragment.folderPrefix;
                // The video button checks storage permissions, opens the gallery picker when they
                // are granted, and otherwise requests them with request code 2.
                if (PermissionUtils.hasPermissions(uploadManager.storagePermissions)) {
                    uploadManager.pickImageGallery();
                } else {
                    uploadManager.host.requestPermissions(uploadManager.storagePermissions, 2);
                }
            } else if (v.getId() == R.id.btn_upload_file) {
                // no action for file uploads
            } else if (v.getId() == R.id.btn_new_folder) {
                AbstractFileListFragment fragment = (AbstractFileListFragment) listener;
                // Only one NewFolderDialog is kept on the fragment: an earlier one is dismissed
                // and cleared before the new one is stored.
                NewFolderDialog activeDialog = fragment.sortDialog;
                if (activeDialog != null) {
                    activeDialog.dismiss();
                    fragment.sortDialog = null;
                }
                NewFolderDialog dialog = new NewFolderDialog();
                fragment.sortDialog = dialog;
                dialog.parentFolderId = fragment.folderId;
                dialog.parentFolderName = fragment.folderPrefix;
                dialog.listener = new FolderCreatedListener(fragment);
                dialog.show(fragment.getParentFragmentManager());
            }
        }
    }

    /**
     * Marker type with no methods; onClick relies on the casts above rather than on this
     * interface.
     */
    public interface ActionListener {
    }
}
