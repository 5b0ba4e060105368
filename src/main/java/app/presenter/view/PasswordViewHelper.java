/*
 * Static helpers, each taking a PasswordView and one cloud disk result: a delete code, a status, a
 * listing, disk sizes, a file item or an upload message. As written, each returns without touching
 * the view.
 */
package app.presenter.view;

import app.net.cmd.DirListing;
import app.net.cmd.FileItem;

public final class PasswordViewHelper {
    public static void handleFilesDeleted(PasswordView view, int code) {
    }

    public static void handlePasswordStatus(PasswordView view, int status) {
    }

    public static void handleDirListing(PasswordView view, DirListing listing) {
    }

    public static void handleDiskSize(PasswordView view, long total, long used) {
    }

    public static void handleDiskFile(PasswordView view, FileItem item) {
    }

    public static void handleFileUploaded(PasswordView view, String message) {
    }
}
