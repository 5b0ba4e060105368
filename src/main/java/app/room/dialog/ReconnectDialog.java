package app.room.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.CommonUtils;

import com.welvavia.crm.R;

/**
 * Shown while the messaging link fails over to another server. The user cannot close it; the room
 * dismisses it when the link is back, or shows the failure and closes the class.
 */
public class ReconnectDialog extends Dialog {
    /**
     * Kept as fields so showReconnectFailed can change them after construction.
     */
    public final ProgressBar progressBar;
    public final TextView messageView;

    public ReconnectDialog(Activity activity) {
        super(activity, R.style.AppDialogStyle);
        // Neither back nor an outside tap closes it; only the room's dismiss does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(activity);
        messageView = new TextView(activity);
        messageView.setText(CommonUtils.getStringById(R.string.reconnecting));
        messageView.setTextColor(CommonUtils.getColor(R.color.white));
        content.addView(progressBar);
        content.addView(messageView);
        setContentView(content);
    }

    /**
     * Stops the spinner and says the reconnect failed; the room closes the dialog itself shortly
     * after.
     */
    public void showReconnectFailed() {
        // With the spinner gone only the message is left, so the failure does not look like work
        // still in progress.
        progressBar.setVisibility(View.GONE);
        messageView.setText(CommonUtils.getStringById(R.string.reconnect_failed));
    }
}
