/*
 * A WebView that passes touch events to normal WebView handling only when its touchable flag is
 * set or the room controller reports the stage ready, and otherwise reports them unhandled.
 */
package com.welvavia.crm.room.coursewares;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import app.room.control.RoomMirodexController;

/**
 * H5课件的WebView，不可触摸且舞台未就绪时拦截touch事件
 */
public class CwH5WebView extends WebView {
    public boolean touchable = false;

    public CwH5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Either condition is enough, so a ready stage enables touch even while touchable is
        // false.
        if (touchable || RoomMirodexController.instance.isStageReady()) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
