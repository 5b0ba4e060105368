package app.presenter.view;

import app.net.cmd.DirListing;
import app.net.cmd.FileItem;
import app.presenter.BaseView;

/**
 * Cloud disk callbacks: files deleted, a folder created, a file's info, a folder listing, an
 * uploaded file's id and the disk's total and used size.
 * A screen overrides only the callbacks it shows; the others do nothing.
 */
public interface PasswordView extends BaseView {
    default void onFilesDeleted(int code) {
    }

    default void onFolderCreated(int code) {
    }

    default void onDiskFile(FileItem item) {
    }

    default void onDirListing(DirListing listing) {
    }

    default void onFileUploaded(String fileId) {
    }

    default void onDiskSize(long total, long used) {
    }
}
