/*
 * Extracts a ZIP archive into a directory entry by entry and returns the files and directories it
 * produced. unzip walks the entries, skips any name that contains "../" once backslashes are
 * turned into slashes, and hands the rest to extractEntry, which creates the directory or file and
 * copies the entry's bytes. The first entry that fails makes unzip return null, leaving earlier
 * extracted files in place.
 */
package app.cache;

import app.mirodex.callback.AppLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtils {

    /**
     * Null gives false; an existing path counts only if it is a directory, otherwise the result of
     * mkdirs decides.
     */
    public static boolean ensureDir(File dir) {
        if (dir == null) return false;
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    public static final String TAG = "h0";

    public static boolean extractEntry(
            File targetDir, List<File> outFiles,
            ZipFile zipFile, ZipEntry zipEntry, String entryName) throws IOException {
        boolean success;
        File targetFile = new File(targetDir, entryName);

        // Added before any check, so the list also names the entry that fails.
        outFiles.add(targetFile);

        if (zipEntry.isDirectory()) {
            return ensureDir(targetFile);
        }

        // An existing regular file is reused and overwritten; an existing directory with that name
        // fails the entry.
        if (targetFile.exists()) {
            success = targetFile.isFile();
        } else if (ensureDir(targetFile.getParentFile())) {
            try {
                success = targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        } else {
            success = false;
        }

        if (!success) return false;

        InputStream inputStream = null;
        OutputStream os = null;
        try {
            inputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
            os = new BufferedOutputStream(new FileOutputStream(targetFile));
            byte[] buff = new byte[8192];
            int len;
            while ((len = inputStream.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (os != null) {
                os.close();
            }
        }
        return true;
    }

    /**
     * Returns null when an entry fails; IO errors while reading or writing propagate as
     * IOException.
     */
    public static List<File> unzip(File archiveFile, File destinationDir) throws IOException {
        List<File> outFiles = new ArrayList<>();
        ZipFile zipFile = new ZipFile(archiveFile);

        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        ZipEntry zipEntry;
        String entryName;
        AppLog.info(TAG, "unzip------>start");
        try {
            while (entries.hasMoreElements()) {
                zipEntry = entries.nextElement();
                entryName = zipEntry.getName();
                // Backslashes become slashes so the check below also catches names like "..\a",
                // which becomes "../a".
                entryName = entryName.replace("\\", "/");
                if(entryName.contains("../")){
                    AppLog.error(TAG, "entryName: " + entryName + " is dangerous!");
                    continue;
                }
                if (!extractEntry(destinationDir, outFiles, zipFile, zipEntry, entryName)) {
                    AppLog.error(TAG, "unzip found exception in " + entryName);
                    return null;
                }
            }
        } finally {
            // The archive is closed on every exit, including the null return and thrown
            // exceptions.
            zipFile.close();
            AppLog.info(TAG, "unzip------>end");
        }

        return outFiles;
    }
}
