/*
 * Finishes the activity of the held UnregisterFragment when the view it is attached to is clicked.
 */
package app.settings.ui;

import android.view.View;

public final class FinishClickListener2 implements View.OnClickListener {
    public FinishClickListener2(UnregisterFragment u) {
        fragment=u;}
    @Override
    public final void onClick(View v) {
       fragment.activity.finish();
    }
    public final UnregisterFragment fragment;
}
