/*
 * Reports a failed word-list load: when run, it passes false to the result callback held by the
 * WordsLoadCallback it was built with.
 */
package app.login.input;

import app.room.message.callback.ResultCallback;

public class FailureNotifier implements Runnable {
    public final WordsLoadCallback owner;

    public FailureNotifier(WordsLoadCallback wordsLoadCallback) {
        owner = wordsLoadCallback;
    }

    @Override
    public void run() {
        ResultCallback<Boolean> callback = owner.callback;
        Boolean FAIL = false;
        callback.accept(FAIL);
    }
}
