/*
 * When its EditText gains focus, moves the caret to the length of the trimmed text; for "ab  "
 * that is index 2, before the trailing spaces, and losing focus does nothing.
 */
package app.login.input;

import android.view.View;
import android.widget.EditText;

public final class FocusCursorListener implements View.OnFocusChangeListener {
    public final EditText editText;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        EditText input = this.editText;
        if (hasFocus) {
            input.setSelection(input.getText().toString().trim().length());
        }
    }

    public FocusCursorListener(EditText editText) {
        this.editText = editText;
    }
}
