/*
 * Plain Dialog holding a bottom sheet with photo, gallery and cancel entries, pinned full width to
 * the bottom of the screen with a slide animation style. Only the cancel entry gets a click
 * listener here, and it dismisses the dialog. The photo and gallery views are public fields, so
 * callers attach their own handlers to them.
 */
package app.room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvavia.crm.R;

public class BottomChoiceDialog extends Dialog implements View.OnClickListener {

    public Context context;

    public TextView photoButton;
    public TextView galleryButton;
    public TextView cancelButton;

    public BottomChoiceDialog(Context context) {
        super(context, R.style.AppDialogStyle);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_dialog, null);
        photoButton = view.findViewById(R.id.bottom_dialog_photo);
        galleryButton = view.findViewById(R.id.bottom_dialog_gallery);
        cancelButton = view.findViewById(R.id.bottom_dialog_cancle);
        cancelButton.setOnClickListener(this);

        this.setContentView(view);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // MATCH_PARENT width and WRAP_CONTENT height make the sheet span the screen and only as
        // tall as its rows.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialogWindow.setWindowAnimations(R.style.DialogBottomIOAnim);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.bottom_dialog_cancle) {
            dismiss();
        }
    }
}
