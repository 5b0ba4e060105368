/*
 * Builds a confirm dialog from its argument bundle. newInstance stores the bundle, onViewCreated
 * turns it into the text, the confirm label and whether cancel shows, and the two nested listeners
 * close the dialog. The caller sets confirmListener before the tap; it is read only when confirm
 * is clicked, and cancel never calls it. show passes straight to showDialog, and applyLayoutParams
 * sets the window size.
 */
package app.room.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.util.CommonUtils;

import com.welvavia.crm.R;

/**
 * Centred message with a confirm button and, unless "isOnlyOk" is set, a cancel button. The
 * arguments carry "message", an optional "sub_message" shown under it, and "positive", the
 * confirm label.
 */
public class MessageDialog extends CenterDialog {

    /**
     * May stay null; then confirm only closes the dialog.
     */
    public OnConfirmListener confirmListener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public static MessageDialog newInstance(Bundle args) {
        MessageDialog dialog = new MessageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.two_button_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A missing message gives an empty line of text rather than null.
        String message = args.getString("message", "");
        String subMessage = args.getString("sub_message");
        TextView titleView = view.findViewById(R.id.tv_custom_dlg_title);
        // Example: message "Leave?" with sub_message "Class goes on" shows two lines. An empty or
        // missing sub_message shows the message alone.
        titleView.setText(TextUtils.isEmpty(subMessage) ? message : message + "\n" + subMessage);

        TextView confirmButton = view.findViewById(R.id.tv_custom_dlg_confirm);
        String positive = args.getString("positive");
        // A blank or missing label keeps the layout's own confirm text.
        if (!TextUtils.isEmpty(positive)) {
            confirmButton.setText(positive);
        }
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        TextView cancelButton = view.findViewById(R.id.tv_custom_dlg_cancel);
        cancelButton.setText(CommonUtils.getStringById(R.string.cancel));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        // A missing isOnlyOk reads as false, so cancel shows unless the flag is set.
        cancelButton.setVisibility(args.getBoolean("isOnlyOk") ? View.GONE : View.VISIBLE);
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        // Fixed 300dp width; the height grows to fit the text.
        layoutParams.width = CommonUtils.getDimensionPixelSize2(R.dimen.dp_300);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void show(FragmentManager manager) {
        showDialog(manager);
    }

    /**
     * Closes the dialog first, so a listener that opens another dialog is not covered by this one.
     */
    public static final class ConfirmClickListener implements View.OnClickListener {
        public final MessageDialog dialog;

        public ConfirmClickListener(MessageDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            if (dialog.confirmListener != null) {
                dialog.confirmListener.onConfirm();
            }
        }
    }

    public static final class CancelClickListener implements View.OnClickListener {
        public final MessageDialog dialog;

        public CancelClickListener(MessageDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
