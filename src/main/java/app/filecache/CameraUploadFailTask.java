/*
 * Reports a failed camera-image upload: it shows a long toast on the owner's activity and logs
 * under PhotoCapture's tag. If a result callback is set, it is handed null so the caller receives
 * no photo.
 */
package app.filecache;

import android.widget.Toast;

import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;

public final class CameraUploadFailTask implements Runnable {
    public final PhotoCapture owner;

    public CameraUploadFailTask(PhotoCapture owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        CommonUtils.showToast(owner.activity, CommonUtils.getStringById(R.string.str_image_upload_failed), Toast.LENGTH_LONG);
        AppLog.error(PhotoCapture.TAG, "upload camera file is failed");
        PhotoCapture.Callback callback = owner.resultCallback;
        if (callback != null) {
            callback.onPhotoReady(null);
        }

    }
}
