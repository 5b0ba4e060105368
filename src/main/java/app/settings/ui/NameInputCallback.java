package app.settings.ui;

import app.client.core.model.InputWatcher;

/**
 * Stores the latest nickname text and re-checks whether the enter button is enabled.
 */
public class NameInputCallback implements InputWatcher.ResultCallback {
    public final EnterRoomFragment fragment;

    public NameInputCallback(EnterRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object object) {
        String text = (String) object;
        this.fragment.nickname = text;
        EnterRoomFragment.updateEnterButton(this.fragment);
    }
}
