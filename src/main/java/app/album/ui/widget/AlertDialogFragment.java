/*
 * Shows a simple alert with an optional title, an optional message and one OK button; the text
 * travels in the fragment arguments, so onCreateDialog rebuilds the dialog from them.
 */
package app.album.ui.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welvavia.crm.R;

public class AlertDialogFragment extends DialogFragment {

    /**
     * Title and message are stored under extra_title and extra_message. onCreateDialog reads them back with
     * the same keys.
     */
    public static AlertDialogFragment newInstance(String title, String message) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("extra_title", title);
        args.putString("extra_message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args.getString("extra_title");
        String message = args.getString("extra_message");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null or empty title or message is skipped, so the dialog shows only the parts that
        // were given.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // The OK button does nothing but dismiss the dialog.
        DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        builder.setPositiveButton(R.string.button_ok, dismissListener);
        return builder.create();
    }
}
