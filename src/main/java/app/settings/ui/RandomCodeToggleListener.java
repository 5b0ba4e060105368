/*
 * Fills the schedule form's password field with a new random six-digit code on each toggle. The
 * field is shown only while checked, and the confirm button state is refreshed afterwards.
 */
package app.settings.ui;

import android.view.View;
import android.widget.CompoundButton;

import java.security.SecureRandom;

public final class RandomCodeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public RandomCodeToggleListener(ScheduleCourseFragment p) {fragment=p;}
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      SecureRandom random = new SecureRandom();
      StringBuilder code = new StringBuilder();
      // six random digits, each from 1 to 9
      for (int i = 0; i < 6; i++) {
          // nextInt(9) returns 0 to 8, so a draw of 4 appends the digit 5, and a zero digit cannot
          // occur.
          code.append(random.nextInt(9) + 1);
      }
      fragment.passwordEdit.setText(code.toString());
      // A new code is made even when unchecking; it then sits in the hidden field until the next
      // toggle replaces it.
      fragment.passwordEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
      fragment.updateConfirmEnabled();
      }
      public final ScheduleCourseFragment fragment;
   }
