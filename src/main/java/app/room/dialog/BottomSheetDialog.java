/*
 * BaseDialog subclass whose window sits at the bottom edge, full width and as tall as its content,
 * with the bottom slide animation. BaseDialog.onStart triggers applyWindowAttributes, which fills
 * in the size through applyLayoutParams before setting gravity and writing the attributes back.
 */
package app.room.dialog;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.welvavia.crm.R;

public class BottomSheetDialog extends BaseDialog {
    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void applyWindowAttributes() {
        if (getDialog() != null) {
            setCancelable(true);
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams= window.getAttributes();
            applyLayoutParams(layoutParams);
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.DialogBottomIOAnim);
        }
    }
}
