/*
 * Runs file uploads to a network disk and the picker screens that feed them. A background
 * UploadTask first tries quickUploadFile, which sends only an MD5 and a name, and may fall back to
 * uploadFile2Disk, a multipart POST of the file. That body is wrapped in ProgressRequestBody, so
 * ProgressListener posts percentages as message 17 to the main-thread handler; the task ends by
 * posting message 18 with the result code. The handler drives the upload progress dialog held in
 * fragment and calls uploadListener on success. The picker methods reset the shared album
 * configuration and launch the album screen for a result.
 */
package app.upload;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.ServerConfig;
import app.glide.GlideImageLoader;
import app.metrics.PolluxApi;
import app.net.http.HttpClientConfig;
import app.room.dialog.TwoButtonDialog;
import app.room.dialog.UploadProgressDialog;
import app.mirodex.callback.AppLog;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;
import app.util.MimeType;
import app.util.album.config.AlbumConfig;
import app.util.album.config.FileProviderConfig;

import com.welvavia.album.ui.MatisseActivity;
import com.welvavia.crm.R;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class UploadManager {
    /**
     * Log tag shared with UploadTask and ProgressListener.
     */
    public static final String TAG = "a";

    /**
     * Fragment the pickers and the permission dialog are launched from; the pickers start nothing
     * while it has no activity.
     */
    public BaseFragment host;

    /**
     * Called on the main thread after an upload whose result code is 0; other codes make no call.
     */
    public UploadListener uploadListener;
    /**
     * Upload progress dialog driven by the handler; while null, progress messages are dropped and
     * the result message still shows its toast and calls uploadListener.
     */
    public UploadProgressDialog fragment;

    public String prefix;
    public long parentId;

    public final String[] cameraPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    public final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /*---------------------------------------------- 权限管理 ----------------------------------------------*/
    public TwoButtonDialog progressDialog;

    /**
     * Bound to the main looper, so messages sent from the upload thread are handled on the UI
     * thread, where the dialog and toast calls belong. Message 17 carries a percentage in arg1,
     * message 18 the final result code.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17: {
                    // Progress is applied only while the dialog is added; a dismissed dialog
                    // is left alone.
                    if (fragment != null && fragment.isAdded()) {
                        fragment.setProgress(msg.arg1);
                    }

                    break;
                }

                // The dialog is shown at 100 before it closes; dismissAllowingStateLoss lets it
                // close even after the host's state has been saved.
                case 18: {
                    if (fragment != null) {
                        if (fragment.isAdded()) {
                            fragment.setProgress(100);
                        }
                        fragment.dismissAllowingStateLoss();
                    }

                    // Only 0 and -1 give a toast; any other code, such as a non-zero server code,
                    // closes the dialog with no toast and no uploadListener call.
                    if (msg.arg1 == 0) {//成功了
                        CommonUtils.showShortToast(CommonUtils.getStringById(R.string.upload_file_success));

                        if (uploadListener != null) {
                            uploadListener.onComplete();
                        }
                    } else if (msg.arg1 == -1) {
                        CommonUtils.showShortToast(CommonUtils.getStringById(R.string.upload_file_failed));
                    }

                    break;
                }
            }
        }
    };

    public UploadManager(BaseFragment host) {
        this.host = host;
    }

    /**
     * Caps a file name at 120 chars, keeping its extension where it fits; names shorter than 120
     * come back unchanged. Lengths are counted in Java chars, not UTF-8 bytes.
     */
    public static String truncateFileName(final String srcFileName) {
        String fileName = new String(srcFileName.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        if (fileName.length() >= 120) {
            String suffixName;
            int dotIndex = fileName.lastIndexOf(".");
            // With no dot, or an extension too long to keep, the suffix is empty and the whole name
            // is cut to 120.
            if (dotIndex < 0 || fileName.length() - dotIndex > 120) {
                dotIndex = fileName.length();
            }
            suffixName = fileName.substring(dotIndex);
            fileName = fileName.substring(0, dotIndex);

            // Example: a 130-char name ending in ".pdf" has dotIndex 126 and a 4-char suffix, so
            // maxLength is 116 and the result is the first 116 chars plus ".pdf", 120 in all.
            int maxLength = 120 - suffixName.length();
            if (fileName.length() > maxLength) {
                fileName = fileName.substring(0, maxLength) + suffixName;
            }
        }

        return fileName;
    }

    /**
     * Asks the server to create the file from its MD5 and truncated name without sending the
     * bytes. A top-level code of 0 hands back the nested result code, read as 0 when missing;
     * other top-level codes go to postServerError and are returned. Any exception is logged and
     * gives -1, unless the top-level code was already read, in which case that code is returned.
     */
    public static int quickUploadFile(UploadManager manager, final long parentId, final String prefix, final File file) {
        int resultCode = -1;
        try {
            String fileMD5 = CommonUtils.getFileMd5(file);

            AppLog.debug(TAG, "quickUploadFile, fileMD5: " + fileMD5);

            String result = PolluxApi.addQuickAccount(parentId, prefix, truncateFileName(file.getName()), fileMD5);

            AppLog.debug(TAG, "quickUploadFile ret: " + result);

            JSONObject message = new JSONObject(result);
            resultCode = message.getInt("code");
            if (resultCode == 0) {
                resultCode = message.getJSONObject("result").optInt("code", 0);
            } else {
                ServerConfig.Holder.INSTANCE.postServerError(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(TAG, "quickUploadFile, error: " + e.getMessage());
        }

        return resultCode;
    }

    /**
     * Posts the file as a multipart form of parentId, prefix, trans set to false and the file
     * part, and returns the response's top-level code, or -1 if the call or the JSON parse throws.
     */
    public static int uploadFile2Disk(UploadManager manager, final int argType, final long parentId, final String prefix, final File file) {
        String urlStr = ServerConfig.Holder.INSTANCE.apiUrl() + "pollux/netdisks/account";

        // A slash is appended only when absent: "docs" becomes "docs/", "docs/" stays.
        String newPrefix = prefix.endsWith("/") ? prefix : prefix + "/";
        String newFilename = truncateFileName(file.getName());

        String BOUNDARY = UUID.randomUUID().toString();
        MediaType mediaType = MultipartBody.MIXED;
        final List<MultipartBody.Part> parts = new ArrayList<>();

        MediaType authType = MultipartBody.FORM;
        Objects.requireNonNull(authType, "type == null");
        if (!authType.type().equals("multipart")) {
            throw new IllegalArgumentException("multipart != " + authType);
        }

        // 添加parentId部分
        parts.add(MultipartBody.Part.createFormData(
                "parentId",
                null,
                RequestBody.create(null, String.valueOf(parentId))
        ));

        // 添加prefix部分
        parts.add(MultipartBody.Part.createFormData(
                "prefix",
                null,
                RequestBody.create(null, newPrefix)
        ));

        // 添加trans部分
        parts.add(MultipartBody.Part.createFormData(
                "trans",
                null,
                RequestBody.create(null, "false")
        ));

        // Logged in whole megabytes by integer division: 5,500,000 bytes logs 5MB.
        AppLog.debug("LOG_TAG_DEBUG", "file origin size: " + file.length() / 1024 / 1024 + "MB");

        // Type 2 sends a recompressed copy: the decoded bitmap is re-encoded as JPEG at quality 60
        // and sent from memory under the truncated name. Other types stream the file unchanged.
        if (argType == 2) {
            Bitmap bitmap = CommonUtils.decodeBitmapFile(file.getAbsolutePath());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

            parts.add(MultipartBody.Part.createFormData(
                    "file",
                    newFilename,
                    RequestBody.create(MediaType.parse("image/*"), baos.toByteArray())));
        } else {
            MediaType fileType = MediaType.parse("*/*");
            parts.add(MultipartBody.Part.createFormData(
                    "file",
                    newFilename,
                    RequestBody.create(fileType, file)));
        }

        if (parts.isEmpty()) {
            throw new IllegalStateException("Multipart body must have at least one part.");
        }

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(BOUNDARY).setType(authType);
        for (MultipartBody.Part part : parts) {
            multipartBuilder.addPart(part);
        }
        MultipartBody requestBody = multipartBuilder.build();
        // Each chunk OkHttp writes is then reported through a ProgressListener, which posts
        // message 17 to this manager's handler.
        ProgressRequestBody pb = new ProgressRequestBody(requestBody, new ProgressListener(manager));//set traffic listener

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(urlStr);
        requestBuilder.method("POST", pb);

        final String token = ServerConfig.Holder.INSTANCE.session.token;
        requestBuilder.addHeader("X-TOKEN", token);

        final String id = ServerConfig.Holder.INSTANCE.session.id;
        requestBuilder.addHeader("X-ID", id);

        Request request = requestBuilder.build();

        int resultCode = -1;

        try {
            String apiTag = PolluxApi.TAG;
            // execute runs the call synchronously on the calling thread, so this method must run
            // off the main thread, as UploadTask does.
            String result = PolluxApi.parseResponse(HttpClientConfig.client.newCall(request).execute());

            AppLog.debug(TAG, "uploadFile2Disk, result: " + result);

            JSONObject jo = new JSONObject(result);
            resultCode = jo.getInt("code");

            // A non-zero code goes to postServerError and is still returned for the task to post.
            if (resultCode != 0) {
                ServerConfig.Holder.INSTANCE.postServerError(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(TAG, "uploadFile2Disk, error: " + e.getMessage());
        }

        return resultCode;
    }

    /**
     * Shows a two-button prompt with the given title that leads to the app's settings. The dialog
     * is built once against host's activity, cannot be cancelled by back or outside taps, and is
     * reused with a new title and fresh listeners on later calls.
     */
    public final void showPermissionDialog(String title) {
        if (progressDialog == null) {
            progressDialog = new TwoButtonDialog(host.getActivity(), R.style.CommonDialog);
            progressDialog.setCancelable(false);
            progressDialog.immersive = false;
            progressDialog.setConfirmText(CommonUtils.getStringById(R.string.str_to_setting));
        }
        progressDialog.setTitle(title);
        // Confirm dismisses first and then opens the app settings; cancel only dismisses.
        progressDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
                CommonUtils.openAppSettings();
            }
        });
        progressDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
    }

    /**
     * Opens the album picker for common image formats with camera capture, one item,
     * reporting to request code 1.
     */
    public final void pickImageCamera() {
        WeakReference<Activity> activity = new WeakReference<>(host.getActivity());
        WeakReference<Fragment> fragment = new WeakReference<>(host);

        Set<MimeType> mimeTypes = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP, MimeType.WEBP);

        // The album configuration is one shared instance, so its fields are first reset and then
        // set, keeping settings from an earlier picker call, such as the other method's mime
        // types, from carrying over.
        AlbumConfig albumConfig = AlbumConfig.AlbumConfigHolder.INSTANCE;
        // reset to defaults
        albumConfig.mimeTypes = null;
        albumConfig.countable = true;
        albumConfig.showCamera = false;
        albumConfig.themeRes = R.style.Album_Normal;
        albumConfig.minSelectable = 0;
        albumConfig.maxSelectable = 1;
        albumConfig.showOriginal = false;
        albumConfig.fileProviderConfig = null;
        albumConfig.spanCount = 3;
        albumConfig.thumbnailScale = 0.5f;
        albumConfig.imageEngine = new GlideImageLoader();
        albumConfig.autoHideToolbar = true;
        albumConfig.maxOriginalSize = Integer.MAX_VALUE;
        albumConfig.showPreview = true;

        // Camera variant: the five common still-image types, camera capture through a file
        // provider, originals offered, one item at most.
        albumConfig.mimeTypes = mimeTypes;
        albumConfig.countable = true;
        albumConfig.minSelectable = -1;
        albumConfig.showCamera = true;
        albumConfig.showOriginal = true;
        albumConfig.fileProviderConfig = new FileProviderConfig(true, "com.welvavia.crm.fileprovider");
        albumConfig.maxSelectable = 1;
        albumConfig.thumbnailScale = 0.85f;
        albumConfig.imageEngine = new GlideImageLoader();
        albumConfig.themeRes = R.style.Album_Tang;

        Activity currentActivity = activity.get();
        if (currentActivity != null) {
            // Launching from the fragment while it is still referenced delivers the result to its
            // onActivityResult; otherwise the activity receives it.
            Intent intent = new Intent(currentActivity, MatisseActivity.class);
            Fragment currentFragment = fragment.get();
            if (currentFragment != null) {
                currentFragment.startActivityForResult(intent, 1);
            } else {
                currentActivity.startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Same launch as pickImageCamera but for the types from MimeType.ofAll, with originals hidden,
     * reporting to request code 2.
     */
    public final void pickImageGallery() {
        WeakReference<Activity> activity = new WeakReference<>(host.getActivity());
        WeakReference<Fragment> fragment = new WeakReference<>(host);

        Set<MimeType> mimeTypes = MimeType.ofAll();

        AlbumConfig albumConfig = AlbumConfig.AlbumConfigHolder.INSTANCE;
        // reset to defaults
        albumConfig.mimeTypes = null;
        albumConfig.countable = true;
        albumConfig.showCamera = false;
        albumConfig.themeRes = R.style.Album_Normal;
        albumConfig.minSelectable = 0;
        albumConfig.maxSelectable = 1;
        albumConfig.showOriginal = false;
        albumConfig.fileProviderConfig = null;
        albumConfig.spanCount = 3;
        albumConfig.thumbnailScale = 0.5f;
        albumConfig.imageEngine = new GlideImageLoader();
        albumConfig.autoHideToolbar = true;
        albumConfig.maxOriginalSize = Integer.MAX_VALUE;
        albumConfig.showPreview = true;

        albumConfig.mimeTypes = mimeTypes;
        albumConfig.countable = true;
        albumConfig.minSelectable = -1;
        albumConfig.showCamera = true;
        albumConfig.showOriginal = false;
        albumConfig.fileProviderConfig = new FileProviderConfig(true, "com.welvavia.crm.fileprovider");
        albumConfig.maxSelectable = 1;
        albumConfig.thumbnailScale = 0.85f;
        albumConfig.imageEngine = new GlideImageLoader();
        albumConfig.themeRes = R.style.Album_Tang;

        Activity currentActivity = activity.get();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, MatisseActivity.class);
            Fragment currentFragment = fragment.get();
            if (currentFragment != null) {
                // Code 2 differs from pickImageCamera's 1, so one result handler can tell the two
                // pickers apart.
                currentFragment.startActivityForResult(intent, 2);
            } else {
                currentActivity.startActivityForResult(intent, 2);
            }
        }
    }

}
