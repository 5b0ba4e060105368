/*
 * Base for dialogs that slide in from the left. applyWindowAttributes closes the dialog on an
 * outside touch and hides the system bars when immersive is set. It then pins the window undimmed
 * to the top-left corner and lets the subclass set the size through applyLayoutParams before
 * writing the attributes back.
 */
package app.room.dialog;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.util.CommonUtils;

import com.welvavia.crm.R;

public abstract class LtrDialog extends BaseDialog {
    @Override
    public void applyWindowAttributes() {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            window.setWindowAnimations(R.style.DialogLtrIOAnim);
            if (immersive) {
                CommonUtils.hideSystemUI(window);
            }

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.dimAmount = 0f;

            applyLayoutParams(layoutParams);
            window.setAttributes(layoutParams);
        }
    }
}
