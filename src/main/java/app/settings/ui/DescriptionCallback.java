/*
 * Text-change callback for the feedback description that enables commitButton and updates
 * textCounter.
 */
package app.settings.ui;

import java.util.Locale;

import app.room.message.callback.ResultCallback;

/**
 * 反馈描述输入回调
 */
public class DescriptionCallback implements ResultCallback {
    public final FeedbackFragment owner;

    public DescriptionCallback(FeedbackFragment fragment) {
        owner = fragment;
    }

    @Override
    public void accept(Object result) {
        String text = (String) result;
        // 描述至少6个字符才可提交
        if (text != null && text.trim().length() >= 6) {
            owner.commitButton.setEnabled(true);
        } else {
            owner.commitButton.setEnabled(false);
        }
        // The counter uses the untrimmed length while the button uses the trimmed one: "  abc  "
        // shows 7/400 but leaves the button disabled.
        owner.textCounter.setText(String.format(Locale.getDefault(), "%s/400", Integer.valueOf(text.length())));
    }
}
