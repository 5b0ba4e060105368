/*
 * Pushes one media-state or trigger command from the native side into the page in the player's
 * WebView, by calling a JavaScript function through loadUrl. The fields are fixed when the task is
 * built, so each run sends the same single command.
 */
package app.courseware.view;

import android.webkit.WebView;

public class MediaStateTask implements Runnable {

    public final CwH5View player;
    public final int type;
    public final int time;
    public final String mediaId;

    public MediaStateTask(CwH5View player, int type, int time, String mediaId) {
        this.player = player;
        this.type = type;
        this.time = time;
        this.mediaId = mediaId;
    }

    @Override
    public void run() {
        WebView webView = player.webView;
        if (webView == null) {
            return;
        }
        // 1: playing, 2: paused, 4: run trigger
        if (type == 1) {
            // The time is divided by 1000 as a double before it is sent, so 1500 becomes 1.5. The
            // trigger call below passes time unchanged. Any type other than 1, 2 or 4 sends
            // nothing.
            webView.loadUrl("javascript:window.SetMediaState(\"" + mediaId + "\", " + true + ","
                    + (time * 1.0 / 1000) + ")");
        } else if (type == 2) {
            webView.loadUrl("javascript:window.SetMediaState(\"" + mediaId + "\", " + false + ","
                    + (time * 1.0 / 1000) + ")");
        } else if (type == 4) {
            webView.loadUrl("javascript:Presentation.RunTrigger(" + time + ")");
        }
    }
}
