/*
 * Click listener that finishes the given FgtActivity when any view it is set on is clicked; one
 * instance can serve several views of that activity.
 */
package app.ui.base;

import android.view.View;

import com.welvavia.crm.base.FgtActivity;

public final class FinishClickListener implements View.OnClickListener {
    public final FgtActivity activity;

    public FinishClickListener(FgtActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
