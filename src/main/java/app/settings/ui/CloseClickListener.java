/*
 * Closes the feedback screen: a click finishes the activity held by the owning FeedbackFragment.
 */
package app.settings.ui;

import android.view.View;

/**
 * 反馈界面关闭按钮 {@link FeedbackFragment}
 */
public final class CloseClickListener implements View.OnClickListener {
    public final FeedbackFragment owner;

    public CloseClickListener(FeedbackFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.owner.activity.finish();
    }
}
