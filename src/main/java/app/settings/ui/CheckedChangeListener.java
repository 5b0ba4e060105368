/*
 * On each toggle, runs a ChangePrivacyTask with the new checked state on TaskRunner. The task uses
 * a RoomMemberLoader that is created lazily on the owning fragment's cachePresenter and shared by
 * every later toggle.
 */
package app.settings.ui;

import android.widget.CompoundButton;

import app.account.presenter.ChangePrivacyTask;
import app.account.presenter.RoomMemberLoader;
import app.cache.TaskRunner;

public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	public final SystemSettingsFragment owner;
	
	public CheckedChangeListener(SystemSettingsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (owner.cachePresenter == null) {
			owner.cachePresenter = new RoomMemberLoader(owner);
		}
		RoomMemberLoader presenter = owner.cachePresenter;
		ChangePrivacyTask callback = new ChangePrivacyTask(presenter, isChecked);
		TaskRunner.execute(callback);
	}
}
