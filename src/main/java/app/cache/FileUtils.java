/*
 * Recursive file helpers for size, copy, clear and delete, plus path builders for the app's
 * storage layout. Most paths hang off the app's internal files directory, with logs under a pilogs
 * root; downloads go to external storage, and the courseware directory is where
 * CoursewareDownloader saves its files. Failures are reported through return values or printed
 * stack traces instead of being thrown.
 */
package app.cache;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.welvavia.crm.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class FileUtils {
    public static final String TAG;

    static {
        TAG = "q";
    }

    /**
     * Sums file lengths depth-first; a path that does not exist is not a directory and
     * File.length() gives 0 for it.
     */
    public static long getSize(File file) {
        long size;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            size = 0L;
            // listFiles returns null on an I/O error or denied access, and such a directory then
            // counts as 0 bytes.
            if (files != null) {
                for (File child : files) {
                    size += getSize(child);
                }
            }
        } else {
            size = file.length();
        }
        return size;
    }

    /**
     * Merges source into target recursively: same-named files are overwritten and extra files
     * already in target are left in place.
     */
    public static void copyDirectory(File source, File target) {
        if (!target.exists()) {
            target.mkdirs();
        }
        File[] files = source.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isDirectory()) {
                    copyDirectory(child, new File(target, child.getName()));
                } else {
                    File targetFile = new File(target, child.getName());
                    if (targetFile.getParentFile() != null && !targetFile.getParentFile().exists()) {
                        targetFile.getParentFile().mkdirs();
                    }
                    // The existing file is deleted first, so copyFile starts from a new empty
                    // file.
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    copyFile(child, targetFile);
                }
            }
        }
    }

    /**
     * Deletes the contents of a directory but keeps the directory itself.
     */
    public static boolean clearDirectory(File file) {
        boolean exists = file.exists();
        int i = 0;
        if (!exists) {
            return false;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                int length = files.length;
                for (; i < length; i++) {
                    // Each child goes through delete(), so nested directories are removed too;
                    // failures are not reported, and true only means the directory existed.
                    delete(files[i]);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Children are deleted first because File.delete() refuses a non-empty directory; the return
     * value reflects only the final delete of file itself.
     */
    public static boolean delete(File file) {
        boolean exists = file.exists();
        int i = 0;
        if (!exists) {
            return false;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                int length = files.length;
                for (; i < length; i++) {
                    delete(files[i]);
                }
            }
        }
        return file.delete();
    }

    public static void copyFile(File source, File target) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            if (!target.getParentFile().exists()) {
                target.getParentFile().mkdirs();
            }
            if (!target.exists()) {
                target.createNewFile();
            }
            inputStream = new FileInputStream(source);
            outputStream = new FileOutputStream(target);
            inputChannel = inputStream.getChannel();
            outputChannel = outputStream.getChannel();
            // Copies from position 0 for the full source size, channel to channel, with no buffer
            // in this code.
            inputChannel.transferTo(0L, inputChannel.size(), outputChannel);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sizes under 1024 bytes round up to "1KB", so only exactly 0 shows "0KB". Larger sizes use
     * one decimal in the largest unit they reach, e.g. 1572864 bytes gives 1.5MB.
     */
    public static String formatFileSize(long size) {
        if (size == 0L) {
            return "0KB";
        }
        long unit = 1024L;
        if (size < 1024L) {
            return "1KB";
        }
        String format;
        if (size < 1048576L) {
            format = "%.1fKB";
        } else if (size < 1073741824L) {
            format = "%.1fMB";
            unit = 1048576L;
        } else {
            format = "%.1fGB";
            unit = 1073741824L;
        }
        // Formatting uses the default locale, so the decimal separator may be a comma, e.g.
        // "1,5MB".
        return String.format(Locale.getDefault(), format, Float.valueOf(size * 1.0F / unit));
    }

    public static String getDownloadDir() {
        return App.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public static String getDownloadPiLogsDir() {
        return getDownloadDir() + File.separator + "pilogs";
    }

    public static String getCameraCacheDir() {
        return getFilesDir() + File.separator + "CameraCache";
    }

    public static String getUserHeadPath() {
        return getFilesDir() + File.separator + "userhead.jpg";
    }

    public static String getCourseLogDir() {
        // Built with literal slashes and ending in a slash, so callers can append a file name
        // directly.
        return getLogRootDir() + "/log/course/";
    }

    public static String getCoursewareDir() {
        return getFilesDir() + File.separator + "courseware/";
    }

    public static String getCrashDir() {
        return getLogRootDir() + "/crash/";
    }

    public static Uri getUri(String path) {
        File file = new File(path);
        return Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(App.instance, "com.welvavia.crm.fileprovider", file)
                : Uri.fromFile(file);
    }

    /**
     * A file:// Uri for the app's own viewers (WebView, PDF view), which read the path directly
     * and need no FileProvider grant.
     */
    public static Uri getFileUri(String path) {
        return Uri.fromFile(new File(path));
    }

    public static String getLogDir() {
        return getLogRootDir() + "/log/";
    }

    public static String getLogRootDir() {
        // The log, crash, course-log and uploaded directories all sit under this internal pilogs
        // root, apart from the external one returned by getDownloadPiLogsDir.
        return getFilesDir() + File.separator + "pilogs";
    }

    public static String getPlaybackDir() {
        return getFilesDir() + File.separator + "playback/";
    }

    public static String getFilesDir() {
        // App.instance must be set before any of the path helpers runs.
        return App.instance.getFilesDir().getAbsolutePath();
    }

    public static String getUploadedDir() {
        return getLogRootDir() + "/uploaded/";
    }
}
