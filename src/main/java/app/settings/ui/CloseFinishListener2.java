/*
 * Click listener that finishes the activity held in the given CertifyFragment's activity field.
 */
package app.settings.ui;

import android.view.View;

public final class CloseFinishListener2 implements View.OnClickListener {

    public final CertifyFragment fragment;

    public CloseFinishListener2(CertifyFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View view) {
        fragment.activity.finish();
    }
}
