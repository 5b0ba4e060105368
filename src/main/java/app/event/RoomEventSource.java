package app.event;

import android.view.View;

/**
 * Receives the button clicks of the meeting member panels, so the dialog hosting them decides what
 * a close, more or back button does.
 */
public interface RoomEventSource {
    /**
     * Called with the clicked button; the implementer tells the buttons apart by their view id.
     */
    void onButtonClick(View v);
}
