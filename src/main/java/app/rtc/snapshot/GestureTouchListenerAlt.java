/*
 * Passes each touch event to the GestureHandler and returns its answer as the consumed flag for
 * Android.
 */
package app.rtc.snapshot;

import android.view.MotionEvent;
import android.view.View;

import video.pano.rtc.impl.GestureHandler;

public final class GestureTouchListenerAlt implements View.OnTouchListener {
    public final GestureHandler handler;

    public GestureTouchListenerAlt(GestureHandler h) {
        this.handler = h;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return this.handler.handleEvent(event);
    }
}
