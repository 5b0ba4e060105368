/*
 * Download listener carrying what a finished word-list download needs: the filter, the caller's
 * result callback and the Handler that SensitiveWordsLoader creates on the main looper.
 * SuccessNotifier and FailureNotifier read its callback.
 */
package app.login.input;

import android.os.Handler;

import app.room.download.DownloadListener;
import app.room.message.callback.ResultCallback;

public class WordsLoadCallback extends DownloadListener {
    public final SensitiveWordFilter filter;
    public final ResultCallback callback;
    public final Handler handler;

    public WordsLoadCallback(SensitiveWordFilter sensitiveWordFilter,
                             ResultCallback resultCallback,
                             Handler handler) {
        this.filter = sensitiveWordFilter;
        this.callback = resultCallback;
        this.handler = handler;
    }
}
