/*
 * BaseDialog subclass that centres its window and uses the centre animation style.
 * applyWindowAttributes, called from BaseDialog.onStart, makes the dialog cancelable and passes
 * the window's attributes through applyLayoutParams before it sets gravity and writes them back.
 */
package app.room.dialog;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.welvavia.crm.R;

public class CenterDialog extends BaseDialog {
    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        throw null;
    }

    @Override
    public void applyWindowAttributes() {
        if (getDialog() != null) {
            setCancelable(true);
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            applyLayoutParams(layoutParams);
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.DialogCenterIOAnim);
        }
    }
}
