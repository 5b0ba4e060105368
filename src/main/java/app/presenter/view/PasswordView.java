package app.presenter.view;

import app.net.cmd.DirListing;
import app.net.cmd.FileItem;
import app.presenter.BaseView;

/**
 * Callbacks for codes, status, file items, listings, text and a used/total range.
 */
public interface PasswordView extends BaseView {
    void onPasswordCode(int code);

    void onPasswordStatus(int code);

    void onPasswordItem(FileItem item);

    void onPasswordInfo(DirListing listing);

    void onPasswordText(String message);

    void onPasswordRange(long used, long total);
}
