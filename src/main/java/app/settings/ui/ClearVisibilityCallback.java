/*
 * Text-change callback that shows the ScheduleCourseFragment's clearButton while the input holds
 * text and hides it otherwise.
 */
package app.settings.ui;

import android.text.TextUtils;
import android.view.View;

import app.room.message.callback.ResultCallback;

/**
 * 输入内容变化时切换清除按钮的显示
 */
public class ClearVisibilityCallback implements ResultCallback {
    public final ScheduleCourseFragment owner;

    public ClearVisibilityCallback(ScheduleCourseFragment fragment) {
        owner = fragment;
    }

    @Override
    public void accept(Object result) {
        // The result is cast to String; null and empty text both hide the button.
        String text = (String) result;
        owner.clearButton.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
    }
}
