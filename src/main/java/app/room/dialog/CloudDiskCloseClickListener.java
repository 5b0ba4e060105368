package app.room.dialog;

import android.view.View;

/**
 * Click handler that closes the CloudDiskDialog it was built with.
 */
public final class CloudDiskCloseClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so this listener always closes the same dialog.
     */
    public final CloudDiskDialog dialog;

    public CloudDiskCloseClickListener(CloudDiskDialog cloudDiskDialog) {
        this.dialog = cloudDiskDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
