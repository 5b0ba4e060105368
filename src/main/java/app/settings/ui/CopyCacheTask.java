/*
 * Runnable that copies the log root directory into the download log directory. It posts a start
 * task to the UI thread before the copy and a done task after it.
 */
package app.settings.ui;

import android.app.Activity;

import java.io.File;

import app.cache.FileUtils;

public final class CopyCacheTask implements Runnable {
    public final AboutFragment owner;

    public CopyCacheTask(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Activity activity = owner.activity;
        if (activity != null) {
            activity.runOnUiThread(new CopyStartTask(owner));
        }
        String src = FileUtils.getLogRootDir();
        File srcDir = new File(src);
        if(srcDir.exists() && srcDir.isDirectory()) {
            String target = FileUtils.getDownloadPiLogsDir();
            File destDir = new File(target);
            // A plain file sitting on the target path is deleted so that mkdirs can create the
            // directory there.
            if (destDir.exists() && !destDir.isDirectory()) destDir.delete();
            if (!destDir.exists()) destDir.mkdirs();
            FileUtils.copyDirectory(srcDir, destDir);
        }
        // The activity is read again after copying. A null activity only skips the done task, not
        // the copy.
        Activity doneActivity = owner.activity;
        if (doneActivity != null) {
            doneActivity.runOnUiThread(new CopyDoneTask(owner));
        }
    }
}
