/*
 * Handles the DEL key for the code boxes. On key down it clears the current box, or, if that box
 * is empty, moves back to the nearest earlier non-empty box, focuses it and clears it.
 */
package app.ui.smscode;

import android.view.KeyEvent;
import android.view.View;

import com.welvavia.crm.views.smscode.SmsCodeEditText;

public final class SmsKeyListener implements android.view.View.OnKeyListener{

    public SmsKeyListener(SmsCodeEditText smsCodeEditText) {
        this.editText = smsCodeEditText;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled;

        SmsCodeEditText editText = this.editText;
        // 67 is KeyEvent.KEYCODE_DEL and action 0 is ACTION_DOWN; DEL is consumed on both down and
        // up, while other keys are not.
        if (keyCode == 67) {
            if (keyEvent.getAction() == 0) {
                if (editText.editTexts.get(editText.currentIndex).getText().toString().isEmpty()) {
                    int index = editText.currentIndex;
                    if (index <= 0) {
                        return true;
                    }
                    // 向前找到第一个非空的输入框
                    for (; index >= 0; index--) {
                        editText.currentIndex = index;
                        if (!editText.editTexts.get(index).getText().toString().isEmpty()) {
                            break;
                        }
                    }
                }
                editText.editTexts.get(editText.currentIndex).requestFocus();
                editText.editTexts.get(editText.currentIndex).getText().clear();
            }
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    public final SmsCodeEditText editText;
}
