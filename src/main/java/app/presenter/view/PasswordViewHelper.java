package app.presenter.view;

import app.net.cmd.DirListing;
import app.net.cmd.FileItem;

/**
 * Each method here has an empty body and never forwards to the view, so calling one has no effect.
 */
public final class PasswordViewHelper {
    public static void handlePasswordCode(PasswordView view, int code) {
    }

    public static void handlePasswordStatus(PasswordView view, int status) {
    }

    public static void handlePasswordInfo(PasswordView view, DirListing listing) {
    }

    public static void handlePasswordRange(PasswordView view, long total, long used) {
    }

    public static void handlePasswordItem(PasswordView view, FileItem item) {
    }

    public static void handlePasswordText(PasswordView view, String message) {
    }
}
