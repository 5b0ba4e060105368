/*
 * Lists the folders and files of one directory and lets the user open folders, preview files,
 * upload a picked photo or video, and delete a checked selection. onViewCreated creates the upload
 * manager, the disk presenter and the adapter. Presenter callbacks then refill the files list in
 * place and notify the adapter. A tap either navigates or, while selectedIds is non-empty, toggles
 * that row's check mark and lets the subclass redraw through updateSelectionUi. A successful
 * delete, a created folder and a finished upload each call reloadFiles, which subclasses supply.
 * onDestroy releases the presenter and detaches the uploader's listener and handler.
 */
package app.settings.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.presenter.DeleteFilesTask;
import app.account.presenter.DiskPresenter;
import app.adapter.FileListAdapter;
import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.cache.PermissionUtils;
import app.cache.TaskRunner;
import app.net.cmd.DirListing;
import app.net.cmd.FileItem;
import app.presenter.view.PasswordView;
import app.presenter.view.PasswordViewHelper;
import app.room.dialog.MessageDialog;
import app.room.dialog.NewFolderDialog;
import app.room.dialog.UploadMenuDialog;
import app.room.dialog.UploadProgressDialog;
import app.mirodex.callback.AppLog;
import app.ui.base.BaseFragment;
import app.upload.ProgressNotifier;
import app.upload.UploadListener;
import app.upload.UploadManager;
import app.upload.UploadTask;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.base.FgtActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFileListFragment extends BaseFragment implements UploadMenuDialog.ActionListener,
        PasswordView, UploadListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Copied from the last non-null listing in onDirListing. A null listing leaves both values
     * unchanged.
     */
    public long folderId;
    public String folderPrefix;

    /**
     * Set to null in onDestroy, so callers must check it before use.
     */
    @Nullable
    public DiskPresenter filePresenter;

    /**
     * Rows shown by the list. onDirListing clears and refills it and then notifies the adapter it
     * was passed to, and onItemClick indexes it by adapter position.
     */
    public List<FileItem> files;
    public FileListAdapter fileListAdapter;
    /**
     * While this list is non-empty, a tap toggles a check mark instead of opening the item. The
     * delete confirmation sends its contents to the delete task.
     */
    public List<Long> selectedIds;
    /**
     * Created in onViewCreated and set to null in onDestroy, which is why the permission and
     * activity-result callbacks check it first.
     */
    public UploadManager uploadHelper;
    public MessageDialog confirmDialog;
    public UploadMenuDialog pickerDialog;
    public NewFolderDialog sortDialog;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The uploader reports back to this fragment, and the adapter gets two listeners: a
        // SelectionHolder as listener2 and this fragment for plain item clicks.
        uploadHelper = new UploadManager(this);
        uploadHelper.uploadListener = this;

        filePresenter = new DiskPresenter(this);

        files = new ArrayList<>();
        selectedIds = new ArrayList<>();

        fileListAdapter = new FileListAdapter(files);
        fileListAdapter.listener2 = new SelectionHolder(this);
        fileListAdapter.listener = this;
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        FileItem fileItem = files.get(position);
        // With no selection active, type 1 opens a new screen with the item's id as parentId. Type
        // 2 asks the presenter for file info, which arrives in onDiskFile. Any other type only
        // shows a not-supported toast.
        if (selectedIds.isEmpty()) {
            if (fileItem.getFileType() == 1) {
                // 进入文件夹
                Bundle args = new Bundle();
                args.putString("title", fileItem.getFileName());
                args.putLong("parentId", fileItem.id);
                args.putBoolean("fragment_free", true);
                FgtActivity.startFragmentWithArgs(activity, 35, args);
            } else if (fileItem.getFileType() == 2) {
                if (filePresenter != null) {
                    filePresenter.loadFileInfo(String.valueOf(fileItem.id));
                }
            } else {
                CommonUtils.showShortToast(CommonUtils.getStringById(R.string.not_support_preview_this_type_file));
            }
        } else {
            // In selection mode the tap flips only this row's flag and redraws only this row;
            // selectedIds is not changed here.
            fileItem.isChecked = !fileItem.isChecked;
            fileListAdapter.notifyItemChanged(position);

            updateSelectionUi();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (activity == null) {
            return;
        }

        if (uploadHelper != null) {
            // Request code 1 retries the camera pick and 2 the gallery pick once the uploader's
            // permission set is granted; otherwise a dialog names the missing permission. Other
            // codes are ignored.
            if (requestCode == 1) {
                if (PermissionUtils.hasPermissions(uploadHelper.cameraPermissions)) {
                    uploadHelper.pickImageCamera();
                } else {
                    uploadHelper.showPermissionDialog(CommonUtils.getStringById(R.string.upload_photo_lack_permission));
                }
            } else if (requestCode == 2) {
                if (PermissionUtils.hasPermissions(uploadHelper.storagePermissions)) {
                    uploadHelper.pickImageGallery();
                } else {
                    uploadHelper.showPermissionDialog(CommonUtils.getStringById(R.string.upload_video_lack_permission));
                }
            }
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onDirListing(DirListing listing) {
        // The list is cleared even for a null listing, so a failed load shows an empty list.
        // Folders go before files: with 2 dirs and 3 files, positions 0 and 1 are folders and 2 to
        // 4 are files.
        files.clear();

        if (listing != null) {
            folderId = listing.id;
            folderPrefix = listing.prefix;

            if (listing.dirs != null && !listing.dirs.isEmpty()) {
                files.addAll(listing.dirs);
            }

            if (listing.files != null && !listing.files.isEmpty()) {
                files.addAll(listing.files);
            }
        }
        fileListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDiskFile(FileItem item) {
        // A null item is ignored; otherwise the preview screen opens with the item's originalUrl.
        if (item != null) {
            String fileUrl = item.originalUrl;
            Bundle args = new Bundle();
            args.putBoolean("fragment_free", true);
            args.putSerializable("url", fileUrl);
            FgtActivity.startFragmentWithArgs(activity, 36, args);
        }
    }

    @Override
    public void onFilesDeleted(int code) {
        // Code 0 is success and refreshes the listing. Any other code only shows a failure toast
        // and leaves the checked items as they are.
        if (code == 0) {
            reloadFiles();
        } else {
            CommonUtils.showShortToast(CommonUtils.getStringById(R.string.http_delete_disk_file_failed));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (activity == null) {
            return;
        }

        if (uploadHelper != null && data != null) {
            // -1 is Activity.RESULT_OK, so a cancelled pick returns silently, as does any request
            // code other than 1 or 2.
            if (resultCode == -1) {
                boolean selected = true;
                if (requestCode == 1 || requestCode == 2) {
                    // Only the first path is uploaded. If the list is null or empty, or the file
                    // does not exist, handled stays false and a retry toast appears.
                    List<String> paths = data.getStringArrayListExtra("extra_result_selection_path");
                    AppLog.debug(UploadManager.TAG, "select file result, paths: " + paths);
                    boolean handled = false;
                    if (paths != null && !paths.isEmpty()) {
                        File file = new File(paths.get(0));
                        if (file.exists()) {
                            // The progress dialog is created once, reused, and shown on the host
                            // fragment's parent manager before the upload starts.
                            if (uploadHelper.fragment == null) {
                                uploadHelper.fragment = new UploadProgressDialog();
                            }
                            uploadHelper.fragment.show(uploadHelper.host.getParentFragmentManager());
                            // request code 1 uploads as type 2, request code 2 as type 3
                            int fileType;
                            if (requestCode == 1) {
                                fileType = 2;
                            } else if (requestCode == 2) {
                                fileType = 3;
                            } else {
                                fileType = -1;
                            }
                            if (fileType == -1) {
                                selected = false;
                            }
                            if (selected) {
                                // The upload uses the uploader's own parentId and prefix, which
                                // are separate from this fragment's folderId and folderPrefix.
                                TaskRunner.execute(new UploadTask(uploadHelper, uploadHelper.parentId,
                                        uploadHelper.prefix, file, fileType));
                            }
                            handled = selected;
                        }
                    }
                    if (!handled) {
                        CommonUtils.showShortToast(CommonUtils.getStringById(R.string.select_failed_remind_retry));
                    }
                }
            }
        }
    }

    @Override
    public void onDiskSize(long total, long used) {
        PasswordViewHelper.handleDiskSize(this, total, used);
    }

    @Override
    public void onFileUploaded(String value) {
        PasswordViewHelper.handleFileUploaded(this, value);
    }

    @Override
    public void onFolderCreated(int index) {
        // Code 0 means the new folder was created, so the list is reloaded to show it.
        if (index == 0) {
            reloadFiles();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing and nulling the presenter makes the null checks elsewhere skip any late work.
        if (filePresenter != null) {
            filePresenter.release();
            filePresenter = null;
        }

        if (uploadHelper != null) {
            if (uploadHelper.uploadListener != null) {
                uploadHelper.uploadListener = null;
            }
            // Clearing the handler drops anything still queued on the uploader, so none of it runs
            // after the fragment is destroyed.
            Handler handler = uploadHelper.handler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                uploadHelper.handler = null;
            }
            // From here on, permission and activity results are ignored because uploadHelper is
            // null.
            uploadHelper = null;
        }
    }

    @Override
    public void onProgress(long current, long total) {
        ProgressNotifier.notifyProgress(this, current, total);
    }

    @Override
    public void onComplete() {
        reloadFiles();
    }


    /**
     * Called after a successful delete or folder creation and when an upload completes; each
     * subclass decides how to refresh.
     */
    public abstract void reloadFiles();

    /**
     * Sets the flag on the adapter's data but does not notify the adapter or touch selectedIds, so
     * callers have to redraw and sync the selection themselves.
     */
    public void setAllChecked(boolean value) {
        for (FileItem item: fileListAdapter.data) {
            item.isChecked = value;
        }
    }

    public void showDeleteConfirm() {
        // Any earlier dialog is dismissed and dropped, so only one confirmation is on screen at a
        // time.
        if (confirmDialog != null) {
            if (confirmDialog.isVisible()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }

        Bundle args = new Bundle();
        args.putString("message", CommonUtils.getStringById(R.string.confirm_delete_selected_file));
        args.putString("positive", CommonUtils.getStringById(R.string.confirm));
        args.putBoolean("isOnlyOk", false);

        confirmDialog = MessageDialog.newInstance(args);
        confirmDialog.confirmListener = new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                AppLog.debug("LOG_TAG_DEBUG", "showMessageDialog, onPositiveClick");
                // selectedIds is read when the user confirms, not when the dialog opens, so
                // changes made in between are included. An empty selection sends nothing.
                if (!selectedIds.isEmpty()) {
                    TaskRunner.execute(new DeleteFilesTask(filePresenter, selectedIds));
                }
            }
        };
        confirmDialog.show(getParentFragmentManager());
    }

    /**
     * Called after each tap that toggles a check mark in selection mode.
     */
    public abstract void updateSelectionUi();
}
