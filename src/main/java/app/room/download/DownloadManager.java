/*
 * Holds the running flag that DownloadCallback polls to stop a transfer, and a handler that turns
 * download messages into sensitive-word filter updates. sendMessage and sendEmptyMessage queue
 * messages on that handler, and handleMessage drops them while no listener is set. On completion
 * it reads the downloaded file line by line, lower-cases each word, builds a character tree and
 * publishes it as SensitiveWordFilter.keywordMap. On failure it clears that map and posts a
 * failure notifier.
 */
package app.room.download;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import app.mirodex.callback.AppLog;
import app.login.input.FailureNotifier;
import app.login.input.SensitiveWordFilter;
import app.login.input.SuccessNotifier;
import app.login.input.WordsLoadCallback;

import okhttp3.Call;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadManager {

    // 为 true 时表示下载已结束或被取消
    public AtomicBoolean running = new AtomicBoolean(true);
    public Call call;
    public DownloadListener listener;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so the manager
     * must be built on a thread with one, and messages run there.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (listener == null) {
                return;
            }

            // Messages 1 and 5 match no case and do nothing.
            switch (msg.what) {
                case 2:
                    //progress
                    int progress = (Integer) msg.obj;
                    break;
                case 3: {
                    //completed
                    String filePath = (String) msg.obj;
                    // Completion and failure messages require the listener to be a
                    // WordsLoadCallback.
                    WordsLoadCallback wordsCallback = (WordsLoadCallback) listener;
                    AppLog.info(wordsCallback.filter.TAG, "download sensi_words.txt is succeed");
                    File file = new File(filePath);
                    HashSet<String> words = new HashSet<>();
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // Duplicates and case variants collapse to one entry, since each line
                            // goes into a set after lower-casing.
                            words.add(line.toLowerCase());
                        }
                        reader.close();
                    } catch (Exception e) {
                        // A read error keeps the words read so far; the tree is still built and
                        // published.
                        e.printStackTrace();
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // 按字符逐级建立敏感词树，"isEnd" 标记词尾
                    Map<String, Object> wordMap = new HashMap<>(words.size());
                    // Example: "ab" and "ac" give {a: {isEnd: 0, b: {isEnd: 1}, c: {isEnd: 1}}}.
                    // Adding "a" only sets the shared node's isEnd to 1, and an empty line adds
                    // nothing.
                    for (String word : words) {
                        int length = word.length();
                        Map<String, Object> current = wordMap;
                        for (int i = 0; i < length; i++) {
                            String key = String.valueOf(word.charAt(i));
                            Map<String, Object> next = (Map<String, Object>) current.get(key);
                            if (next == null) {
                                next = new HashMap<>(2);
                                next.put("isEnd", "0");
                                current.put(key, next);
                            }
                            current = next;
                            if (i == length - 1) {
                                current.put("isEnd", "1");
                            }
                        }
                    }
                    // The whole tree replaces the filter's static map in one assignment, after it
                    // is fully built.
                    SensitiveWordFilter.keywordMap = wordMap;
                    // The tree is published either way; the success notifier is posted only when a
                    // callback is set.
                    if (wordsCallback.callback != null) {
                        wordsCallback.handler.post(new SuccessNotifier(wordsCallback));
                    }
                    break;
                }
                case 4: {
                    //error
                    WordsLoadCallback wordsCallback = (WordsLoadCallback) listener;
                    // The map is cleared even with no callback; only the log line and the notifier
                    // depend on one.
                    SensitiveWordFilter.keywordMap = null;
                    if (wordsCallback.callback != null) {
                        AppLog.info(wordsCallback.filter.TAG, "download sensi_words.txt is failed");
                        wordsCallback.handler.post(new FailureNotifier(wordsCallback));
                    }
                    break;
                }
            }
        }
    };

    public static void sendMessage(DownloadManager self, int what, Object obj) {
        self.handler.obtainMessage(what, obj).sendToTarget();
    }

    public static void sendEmptyMessage(DownloadManager self, int what) {
        self.handler.obtainMessage(what, null).sendToTarget();
    }

    /**
     * True means the download is finished or cancelled, as the field's comment states.
     */
    public boolean isRunning() {
        return running.get();
    }

}
