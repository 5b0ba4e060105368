package app.upload;

/**
 * 文件上传进度监听接口
 */
public interface UploadListener {
    /**
     * 传输进度
     *
     * @param totalBytes       总大小
     * @param transferredBytes 已传输大小
     */
    void onProgress(long totalBytes, long transferredBytes);

    /**
     * 传输完成
     */
    void onComplete();
}
