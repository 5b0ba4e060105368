/*
 * Toggles signalText. Showing it also hides badNetText, while hiding it leaves badNetText as it
 * is, so the two never show together after this handler runs.
 */
package app.classroom;

import android.view.View;

public final class ToggleVisibilityClickListener implements View.OnClickListener {
    public final ClassRoomPage host;

    @Override
    public final void onClick(View it) {
        if (host.signalText.getVisibility() == View.VISIBLE) {
            host.signalText.setVisibility(View.GONE);
        } else {
            host.signalText.setVisibility(View.VISIBLE);
            host.badNetText.setVisibility(View.GONE);
        }
    }

    public ToggleVisibilityClickListener(ClassRoomPage host) {
        this.host = host;
    }
}
