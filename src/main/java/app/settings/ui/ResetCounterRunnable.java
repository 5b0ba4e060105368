/*
 * When run, sets the owning AboutFragment's tapCount back to zero if it is positive.
 */
package app.settings.ui;

public final class ResetCounterRunnable implements Runnable {
	public final AboutFragment owner;
	
	public ResetCounterRunnable(AboutFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		AboutFragment fragment = owner;
		if (fragment.tapCount > 0) {
			fragment.tapCount = 0;
		}
	}
}
