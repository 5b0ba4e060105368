/*
 * Checks text against a sensitive-word list held as a static nested-map trie shared by every
 * instance. loadKeywords answers true at once when the trie exists; otherwise it hands a
 * SensitiveWordsLoader to TaskRunner, which downloads the list through this object's
 * DownloadManager. release stops that download and drops the trie.
 */
package app.login.input;

import app.core.ServerConfig;
import app.cache.TaskRunner;
import app.room.download.DownloadManager;
import app.room.message.callback.ResultCallback;

import okhttp3.Call;

import java.util.Map;

public class SensitiveWordFilter {
    public final String TAG = SensitiveWordFilter.class.getSimpleName();
    public final String wordsUrl;
    /**
     * Static, so release on one instance empties it for all; keys are single-character strings
     * leading to child maps, and an "isEnd" value of "1" marks the end of a word.
     */
    public static Map<String, Object> keywordMap;
    public DownloadManager loader;

    public SensitiveWordFilter() {
        wordsUrl = ServerConfig.localize("https://cdn.example/upgrade/App/Android/Common/sensi_words.txt");
        loader = new DownloadManager();
    }

    public boolean containsSensitiveWord(String text) {
        // Before any list is loaded, every text passes.
        if (keywordMap == null) {
            return false;
        }

        // Java中的字符串是以Unicode编码的（UTF-16），
        // 一切已经不是以前以为的以每个字象一个字节来考虑
        text = text.toLowerCase();
        // Tries a match starting at every index and returns true as soon as one walk reaches a
        // word end. Example with the word "ab": for "xab", start 0 fails on "x", while start 1
        // follows "a" then "b", whose isEnd is "1".
        for (int i = 0; i < text.length(); i++) {
            Map nowMap = keywordMap;
            if (nowMap == null) {
                throw new RuntimeException("found keywords map is null");
            }

            boolean containFlag = false;
            int matchFlag = 0;
            for (int j = i; j < text.length(); j++) {
                nowMap = (Map) nowMap.get(String.valueOf(text.charAt(j)));
                if (nowMap != null) {
                    matchFlag++;
                    if ("1".equals(nowMap.get("isEnd"))) {
                        containFlag = true;
                    }
                } else {
                    break;
                }
            }
            if (!containFlag) {
                matchFlag = 0;
            }
            if (matchFlag > 0) {
                return true;
            }
        }
        return false;
    }

    public void loadKeywords(ResultCallback<Boolean> resultCallback) {
        if (keywordMap == null) {
            TaskRunner.execute(new SensitiveWordsLoader(this, resultCallback));
        } else {
            Boolean SUCCESSFUL = true;
            // In this branch the callback runs synchronously on the caller's thread.
            resultCallback.accept(SUCCESSFUL);
        }
    }

    public void release() {
        if (loader != null) {
            // Pending handler messages and the HTTP call are cancelled, and loader is nulled, so a
            // SensitiveWordsLoader that has not yet run returns early.
            loader.running.set(true);
            loader.handler.removeCallbacksAndMessages(null);
            Call call = loader.call;
            if (call != null) {
                call.cancel();
                loader.call = null;
            }
            loader = null;
        }
        if (keywordMap != null) {
            keywordMap.clear();
            keywordMap = null;
        }
    }
}
