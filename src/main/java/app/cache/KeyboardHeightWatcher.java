/*
 * Detects the soft keyboard opening and closing from global layout passes of the activity's decor
 * view. Each pass compares the decor view height with the visible window frame, and a gap over a
 * quarter of the height counts as the keyboard shown. keyboardShown remembers the last state so
 * only transitions are logged. On an open transition the listener, which must be a RoomToolsView,
 * gets a layout request 300 ms later. unregister clears the listener and removes this watcher from
 * the decor view's tree observer.
 */
package app.cache;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.mirodex.callback.AppLog;

import com.welvavia.crm.room.tools.RoomToolsView;

public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public static final String TAG = KeyboardHeightWatcher.class.getSimpleName();

    public Activity activity;
    public boolean keyboardShown = false;
    public KeyboardListener listener;

    public KeyboardHeightWatcher(Activity activity) {
        this.activity = activity;
    }

    /**
     * 在不需要键盘状态变化的时候取消注册
     */
    public void unregister() {
        this.listener = null;
        if (activity == null || activity.isFinishing()) {
            // do nothing
        } else {
            final View contentView = activity.getWindow().getDecorView();
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(KeyboardHeightWatcher.this);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final View contentView = activity.getWindow().getDecorView();
        final int contentHeight = contentView.getHeight();
        if (contentHeight <= 0) {
            // has not initialized yet
            return;
        }

        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r); // 可见区域
        // Example: decor height 2000 and a visible frame 1200 tall give 800, above 500, so the
        // keyboard counts as shown.
        int pendingKeyboardHeight = contentHeight - (r.bottom - r.top);

        if (pendingKeyboardHeight > (contentHeight / 4)) { // 超过1/4
            if (!keyboardShown) {
                AppLog.debug(TAG, "open");
                // change listener to keyboard open
                if (listener != null) {
                    RoomToolsView view = (RoomToolsView) listener;
                    view.postDelayed(() -> view.requestLayout(), 300);
                }
            }
            keyboardShown = true;
        } else {
            if (keyboardShown) {
                AppLog.debug(TAG, "close");
            }
            keyboardShown = false;
        }
    }

    public interface KeyboardListener {

    }

}
