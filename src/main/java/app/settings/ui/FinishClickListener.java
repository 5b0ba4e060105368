/*
 * Finishes the activity of the held CancelledAgreementFragment when the view it is attached to is
 * clicked.
 */
package app.settings.ui;

import android.view.View;

public final class FinishClickListener implements View.OnClickListener {
    public FinishClickListener(CancelledAgreementFragment p) {fragment=p;}
    @Override
    public final void onClick(View v) {
      fragment.activity.finish();
   }
   public final CancelledAgreementFragment fragment;
}
