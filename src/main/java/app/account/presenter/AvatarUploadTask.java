/*
 * Shrinks a local image, compresses it as JPEG and uploads it as the new avatar from a worker
 * thread. On code 0 it posts the new URL with NotifyStringTask; on a non-zero code or bad JSON it
 * posts UploadHeadFailTask. In every case that reaches the upload, a final NotifyVoidTask is
 * posted. If the file cannot be decoded, nothing is posted at all.
 */
package app.account.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import app.core.ServerConfig;
import app.metrics.MetricsReporter;
import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarUploadTask implements Runnable {

    public final AvatarPresenterImpl presenter;
    public final String path;

    public AvatarUploadTask(AvatarPresenterImpl presenter, String path) {
        this.presenter = presenter;
        this.path = path;
    }

    @Override
    public void run() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        // With inJustDecodeBounds false the full bitmap is decoded, and opt still receives
        // outWidth and outHeight. A null return, from a missing or unreadable file, skips the
        // whole upload.
        Bitmap input = BitmapFactory.decodeFile(path, opt);
        Bitmap resized = null;
        if (input != null) {
            int w = opt.outWidth;
            int h = opt.outHeight;
            float scale = 1;
            // Scale down so the width is at most 600 px.
            if (w > 600) {
                // Example: a 1200x900 image gives scale 0.5 and becomes 600x450; an image 600 px
                // wide or narrower keeps scale 1 and is copied at full size.
                scale = (float) (600 / ((double) w));
            }
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.preScale(scale, scale);
            resized = Bitmap.createBitmap(input, 0, 0, w, h, scaleMatrix, false);
        }
        if (resized != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 60 of 100 trades detail for a smaller upload body.
            resized.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            try {
                // The name is the MD5 of a text holding the current millisecond, plus .jpg, so
                // uploads made at different milliseconds get different names.
                String name = CommonUtils.md5Bytes(("avatar_" + System.currentTimeMillis()).getBytes()) + ".jpg";
                String resp = PolluxApi.updateAvatar(name, baos.toByteArray());
                JSONObject json = new JSONObject(resp);
                int code = json.getInt("code");
                MetricsReporter.reportResult(code);
                if (code == 0) {
                    // result is read as text and parsed again to reach url.
                    JSONObject childJson = new JSONObject(json.getString("result"));
                    String avatarUrl = childJson.getString("url");
                    presenter.handler.post(new NotifyStringTask(this, avatarUrl));
                } else {
                    ServerConfig.Holder.INSTANCE.postServerError(resp);
                    AppLog.error(presenter.tag, "updateAvatar is failed !!!");
                    presenter.handler.post(new UploadHeadFailTask(presenter));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLog.error(presenter.tag, "uploadHead, error: " + e.getMessage());
                AppLog.error(presenter.tag, "updateAvatar is failed !!!");
                presenter.handler.post(new UploadHeadFailTask(presenter));
            } finally {
                presenter.handler.post(new NotifyVoidTask(this));
            }
        }
    }
}
