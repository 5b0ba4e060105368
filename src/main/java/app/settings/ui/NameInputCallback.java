/*
 * Stores each value passed to accept as the fragment's nickname, then calls updateEnterButton so
 * the enter button reflects it.
 */
package app.settings.ui;

import app.room.message.callback.ResultCallback;

public class NameInputCallback implements ResultCallback {
    public final EnterRoomFragment fragment;

    public NameInputCallback(EnterRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object object) {
        // The value must be a String.
        String text = (String) object;
        this.fragment.nickname = text;
        EnterRoomFragment.updateEnterButton(this.fragment);
    }
}
