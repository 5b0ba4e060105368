/*
 * Decodes an image file and recompresses it as JPEG, then uploads the bytes under the file's
 * original name. It posts the returned file id, or null, to NameNotifier on the presenter's
 * handler.
 */
package app.account.presenter;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

public class UploadFileTask implements Runnable {

    public final DiskPresenter repo;
    public final String filePath;

    public UploadFileTask(DiskPresenter repo, String filePath) {
        this.repo = repo;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // Stays null for a null reply, a nonzero code or a JSON error, so the receiver sees null
        // on failure.
        String fileId = null;
        try {
            Bitmap bitmap = CommonUtils.decodeBitmapFile(filePath);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Quality is 60 out of 100; the upload name keeps the file's own extension, so
            // /x/a.png is sent as a.png with JPEG bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, output);
            String fileName = new File(filePath).getName();
            byte[] content = output.toByteArray();
            String ret = PolluxApi.uploadFile(fileName, content);
            if (ret != null) {
                JSONObject obj = new JSONObject(ret);
                int code = obj.getInt("code");
                if (code == 0) {
                    // The result field holds a JSON string rather than an object, so it is parsed
                    // a second time before id is read.
                    JSONObject body = new JSONObject(obj.getString("result"));
                    fileId = body.getString("id");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLog.error(repo.tag, "uploadFile, error: " + e.getMessage());
        } finally {
            repo.handler.post(new NameNotifier(this, fileId));
        }
    }

}
