/*
 * Reports a successful word-list load: when run, it passes true to the result callback held by the
 * WordsLoadCallback it was built with.
 */
package app.login.input;

import app.room.message.callback.ResultCallback;

public class SuccessNotifier implements Runnable {
    public final WordsLoadCallback owner;

    public SuccessNotifier(WordsLoadCallback wordsLoadCallback) {
        owner = wordsLoadCallback;
    }

    @Override
    public void run() {
        ResultCallback<Boolean> callback = owner.callback;
        Boolean SUCCESSFUL = true;
        callback.accept(SUCCESSFUL);
    }
}
