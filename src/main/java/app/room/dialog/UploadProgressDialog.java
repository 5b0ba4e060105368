package app.room.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows how far a cloud-disk upload has got, as a 0-100 bar; the upload's handler moves it and
 * dismisses it when the upload ends.
 */
public class UploadProgressDialog extends DialogFragment {
    public static final String TAG = "UploadProgressDialog";

    public ProgressBar progressBar;
    /** Kept so progress that arrives before the dialog's view exists is shown once it does. */
    public int progress;

    public UploadProgressDialog() {
        // Set in the constructor, so it holds before the dialog is first shown.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        // 24dp in pixels, e.g. 72px at density 3.0.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        return new AlertDialog.Builder(requireContext())
                .setView(progressBar)
                .create();
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    /**
     * @param percent upload progress, 0 to 100
     */
    public void setProgress(int percent) {
        progress = percent;
        // Null until onCreateDialog runs; meanwhile the value waits in progress.
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
    }
}
