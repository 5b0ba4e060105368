/*
 * On any focus change, records which input box now has focus as currentIndex. Unless an error is
 * shown, it then resets every underline to the normal color and paints the current box's line with
 * the focused color.
 */
package app.ui.smscode;

import android.view.View;

import com.welvavia.crm.views.smscode.SmsCodeEditText;

public final class SmsFocusListener implements android.view.View.OnFocusChangeListener{
    public SmsFocusListener(SmsCodeEditText smsCodeEditText) {

        this.editText = smsCodeEditText;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        SmsCodeEditText editText = this.editText;
        for (int i = 0; i < editText.editTexts.size(); i++) {
            if (editText.editTexts.get(i).isFocused()) {
                editText.currentIndex = i;
            }
            if (!editText.errorShown){
                editText.lineViews.get(i).setBackgroundColor(editText.normalLineColor);
            }
        }
        // If no box is focused, currentIndex keeps its previous value, so that box's line is the
        // one highlighted.
        if(!editText.errorShown)
            editText.lineViews.get(editText.currentIndex).setBackgroundColor(editText.focusedLineColor);
    }
    public final SmsCodeEditText editText;
}
