/*
 * A FrameLayout that, when a size-change listener is set, answers each size change by posting a
 * FrameLayoutUpdater, built with this view and the old and new width and height, onto the UI
 * thread's queue. With no listener set, only the default size handling runs.
 */
package com.welvavia.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.core.main.listener.PageChangeListener;
import app.ui.widgets.FrameLayoutUpdater;

public class AppFrameLayout extends FrameLayout {
    public PageChangeListener sizeChangeListener;

    public AppFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            // notify the listener after the layout pass
            post(new FrameLayoutUpdater(this, oldw, oldh, w, h));
        }
    }

    public void setOnSizeChangeListener(PageChangeListener listener) {
        this.sizeChangeListener = listener;
    }
}
