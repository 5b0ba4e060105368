package app.room.download;

public class DownloadTask {

    //下载地址
    public String url;
    //下载文件的名字(包含后缀名)
    public String fileName;
    //下载文件存放的目录(不包含文件的名字)
    public String directory;
    //下载文件临时保存的名字(包含后缀名,下载完成后会重命名为fileName属性)
    public String tempFileName;

    /**
     * @param url:下载地址
     * @param fileName:下载完成后的文件名字(包含后缀名)
     * @param directory:下载文件存放的目录(不包含文件的名字)
     */
    public DownloadTask(String url, String fileName, String directory) {
        this.url = url;
        this.fileName = fileName;
        this.directory = directory;
        // The extension is swapped, e.g. "a.txt" becomes "a.tmpDownload"; a name with no dot
        // keeps its whole name.
        int dotIndex = fileName.lastIndexOf(".");
        this.tempFileName = (dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName) + ".tmpDownload";
    }

}
