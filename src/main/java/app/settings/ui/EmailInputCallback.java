/*
 * Stores each value passed to accept as the fragment's roomId, then calls updateEnterButton so the
 * enter button reflects it.
 */
package app.settings.ui;

import app.room.message.callback.ResultCallback;

public class EmailInputCallback implements ResultCallback {
    public final EnterRoomFragment fragment;

    public EmailInputCallback(EnterRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object object) {
        // Callers must pass a String; anything else fails the cast.
        String text = (String) object;
        this.fragment.roomId = text;
        EnterRoomFragment.updateEnterButton(this.fragment);
    }
}
