/*
 * Filters repeated clicks: a click reaches onSingleClick only when more than 500 ms have passed
 * since the last click let through.
 */
package app.cache;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY = 500;

    /**
     * Starts at 0, so the first click always passes.
     */
    public long lastTime;

    @Override
    public void onClick(View v) {
        final long now = System.currentTimeMillis();
        if (now - lastTime > MIN_CLICK_DELAY) {
            onSingleClick(v); // 避免抖动
            lastTime = now;
        }
    }

    /**
     * 单个点击事件
     *
     * @param v 控件
     */
    public abstract void onSingleClick(View v);

}
