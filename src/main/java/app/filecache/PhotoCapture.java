/*
 * Takes one photo in a room and uploads it, handing the resulting URL back through a Callback.
 * startTakePhoto2 clears pendingCallback, picks a fresh file path and launches AppCameraActivity.
 * onPhotoTaken checks the file and runs PictureInsertTask through TaskRunner. The DiskPresenter
 * answers into this object: onFileUploaded asks for the file info, and onDiskFile puts the URL
 * into pendingCallback and passes it to resultCallback. Each failure posts a CameraUploadFailTask.
 */
package app.filecache;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import app.account.presenter.DiskPresenter;
import app.cache.FileUtils;
import app.cache.TaskRunner;
import app.net.cmd.DirListing;
import app.net.cmd.DrawCommand;
import app.net.cmd.FileItem;
import app.presenter.view.PasswordView;
import app.presenter.view.PasswordViewHelper;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.room.coursewares.CoursewaresView;
import com.welvavia.crm.ui.activity.AppCameraActivity;

import java.io.File;
import java.util.Arrays;

// 负责房间内 拍一张图片，上传
public class PhotoCapture implements PasswordView {
    public String pathPrefix;
    public int position;
    public Activity activity;
    public CoursewaresView coursewaresView;
    public String imagePath;
    public static final String TAG = "m";
    public DiskPresenter uploader;
    public Callback resultCallback;
    /**
     * Board detail that receives the uploaded URL; cleared at each new capture and must be set
     * again before onDiskFile runs, or a failure is posted.
     */
    public DrawCommand.BoardDetail pendingCallback;

    public PhotoCapture(Builder builder) {
        this.activity = builder.activity;
        this.pathPrefix = builder.pathPrefix;
        this.coursewaresView = builder.coursewaresView;
        this.position = builder.position;
        this.resultCallback = builder.callback;

        // The presenter takes this object as its PasswordView, so the upload and file-info results
        // come back into the overrides below.
        uploader = new DiskPresenter(this);
    }

    @Override
    public void onFileUploaded(String fileDirId) {
        // A null id counts as a failed upload. Otherwise the file-info request is answered later
        // in onDiskFile.
        if (fileDirId != null){
            AppLog.info(TAG, "upload success, imageId is " + fileDirId);
            uploader.loadFileInfo(fileDirId);
        }else{
            postFailure();
        }
    }

    public final void postFailure(){
        CameraUploadFailTask task = new CameraUploadFailTask(this);
        // Posted to TaskRunner.mainHandler rather than run inline, whichever thread reports the
        // failure.
        TaskRunner.mainHandler.post(task);
    }

    public void onPhotoTaken(){
        // Needs imagePath from startTakePhoto2; a null path makes the File constructor throw.
        File imageFile = new File(imagePath);
        if (!imageFile.exists()){
            AppLog.error(TAG, "take photo file is null after callback onActivityResult()");
            return;
        }
        // Integer division floors the size, so 1,500,000 bytes logs as 1464KB.
        AppLog.info(TAG, "origin image file size is " + (imageFile.length()/1024) + "KB");

        PictureInsertTask task = new PictureInsertTask(this);
        TaskRunner.execute(task);
    }

    public void startTakePhoto2(){
        pendingCallback = null;
        AppLog.info(TAG, "call startTakePhoto()");
        File pictureFolder = new File(FileUtils.getCameraCacheDir());
        if (!pictureFolder.exists()) {
            pictureFolder.mkdirs();
        }

        // Prefix, position and current millis differ per capture, so the hashed file name does not
        // reuse an earlier photo's name.
        String hash = pathPrefix + position + "CameraPhoto" + System.currentTimeMillis();
        String imgName = CommonUtils.md5String(hash) + ".jpg";
        imagePath = FileUtils.getCameraCacheDir() + "/" + imgName;
        File imageFile = new File(imagePath);
        // A leftover file is removed so the existence check in onPhotoTaken only sees a photo
        // taken by this capture.
        if (imageFile.exists()) {
            imageFile.delete();
        }

        String[] abis = Build.SUPPORTED_ABIS;
        // A null ABI list becomes an empty array, which logs as "[]".
        if (abis == null) {
            abis = new String[0];
        }
        AppLog.debug("APP_LOG", "abi = " + Arrays.toString(abis));
        Arrays.asList(abis);

        Intent getImageByCamera = new Intent(activity, AppCameraActivity.class);
        getImageByCamera.putExtra("image_path", imagePath);

        // The result reaches the activity under request code 3, carrying the path given in the
        // "image_path" extra.
        activity.startActivityForResult(getImageByCamera, 3);
    }

    @Override
    public void onDiskFile(FileItem netDiskFile) {
        if (netDiskFile == null) {
            AppLog.error(TAG, "onGetFileCallback, netDiskFile is null");
            return;
        }

        String url = netDiskFile.originalUrl;
        AppLog.info(TAG, "onGetFileCaldlback, url is " + url);

        // With no resultCallback, nothing happens here, not even a failure post.
        if (resultCallback != null) {
            if (url == null){
                postFailure();
            }else{
                if (pendingCallback == null) {
                    postFailure();
                    return;
                }
                
                pendingCallback.path = url;
                resultCallback.onPhotoReady(pendingCallback);
            }
        }
    }

    @Override
    public void onDiskSize(long total, long used) {
        // Disk size results are forwarded unchanged to PasswordViewHelper.handleDiskSize.
        PasswordViewHelper.handleDiskSize(this, total, used);
    }

    @Override
    public void onFolderCreated(int value) {
        // The folder result value is forwarded to PasswordViewHelper.handleFilesDeleted as given.
        PasswordViewHelper.handleFilesDeleted(this, value);
    }

    @Override
    public void onFilesDeleted(int code) {
        // The delete result code is forwarded to PasswordViewHelper.handlePasswordStatus.
        PasswordViewHelper.handlePasswordStatus(this, code);
    }

    @Override
    public void onDirListing(DirListing listing) {
        PasswordViewHelper.handleDirListing(this, listing);
    }

    public static class Builder {
        public Activity activity;
        public String pathPrefix;
        public CoursewaresView coursewaresView;
        /**
         * -1 marks an index as not set. roomIndex and typeIndex are only checked in build and are
         * not copied into PhotoCapture.
         */
        public int roomIndex = -1;
        public int typeIndex = -1;
        public int position = -1;

        public Callback callback;

        /**
         * Logs and throws IllegalArgumentException if any object field is null or any index is
         * negative; callback is not checked and may stay null.
         */
        public PhotoCapture build() {
            if (activity == null
                    || pathPrefix == null
                    || coursewaresView == null
                    || typeIndex < 0
                    || roomIndex < 0
                    || position < 0) {
                AppLog.error(TAG, "you have parameters not set !!!");
                throw new IllegalArgumentException("you have parameters not set !!!");
            }

            return new PhotoCapture(this);
        }
    }

    public interface Callback {
        void onPhotoReady(DrawCommand.BoardDetail detail);
    }
}
