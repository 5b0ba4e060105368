package app.presenter.view;

import app.net.cmd.DirListing;
import app.net.cmd.FileItem;
import app.presenter.BaseView;

/**
 * Callbacks for codes, status, file items, listings, text and a used/total range.
 * A screen overrides only the callbacks it shows; the others do nothing.
 */
public interface PasswordView extends BaseView {
    default void onPasswordCode(int code) {
    }

    default void onPasswordIndex(int code) {
    }

    default void onPasswordItem(FileItem item) {
    }

    default void onPasswordInfo(DirListing listing) {
    }

    default void onPasswordText(String message) {
    }

    default void onPasswordRange(long total, long used) {
    }
}
