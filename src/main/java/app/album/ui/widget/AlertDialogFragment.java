package app.album.ui.widget;

import a.b.c.g;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertController;

import com.welvavia.crm.R;

public class AlertDialogFragment extends a.l.a.c_2 {

    /**
     * Title and message are stored under extra_title and extra_message. o1 reads them back with
     * the same keys.
     */
    public static AlertDialogFragment newInstance(String title, String message) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("extra_title", title);
        args.putString("extra_message", message);
        fragment.f1(args);
        return fragment;
    }

    @Override
    public Dialog o1(Bundle savedInstanceState) {
        Bundle args = h;
        String title = args.getString("extra_title");
        String message = args.getString("extra_message");

        g.a_2 builder = new g.a_2(L());
        // Null or empty strings are skipped, which leaves that part of the dialog unset.
        if (!TextUtils.isEmpty(title)) {
            builder.a_5.d = title;
        }
        if (!TextUtils.isEmpty(message)) {
            builder.a_5.f = message;
        }
        // The dialog's only button is labelled OK, and it just dismisses the dialog.
        DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        AlertController.b_2 params = builder.a_5;
        params.g = params.a.getText(R.string.button_ok);
        builder.a_5.h = dismissListener;
        return builder.a();
    }
}
