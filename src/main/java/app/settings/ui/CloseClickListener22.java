/*
 * Finishes the host AreaListFragment's activity when the attached view is clicked.
 */
package app.settings.ui;

import android.view.View;

public final class CloseClickListener22 implements View.OnClickListener {
	public final AreaListFragment host;
	
	public CloseClickListener22(AreaListFragment host) {
		this.host = host;
	}
	
	@Override
	public final void onClick(View view) {
		host.activity.finish();
	}
}
