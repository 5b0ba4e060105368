/*
 * Shows the avatar upload failure message through AvatarPresenterImpl.showError, but only while
 * that presenter still has a view attached.
 */
package app.account.presenter;

import com.welvavia.crm.R;

import app.util.CommonUtils;

public final class UploadHeadFailTask implements Runnable {
    
    public final AvatarPresenterImpl callback;

    @Override
    public final void run() {
        if (callback.getView() != null) {
            callback.showError(CommonUtils.getString(R.string.upload_head_faild));
        }
    }

    public UploadHeadFailTask(AvatarPresenterImpl callback) {
        this.callback = callback;
    }
}
