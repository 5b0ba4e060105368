/*
 * Forwards each touch event on its view to the GestureHandler and returns the handler's result,
 * which tells Android whether the event was consumed.
 */
package app.rtc.snapshot;

import android.view.MotionEvent;
import android.view.View;

import video.pano.rtc.impl.GestureHandler;

public final class GestureTouchListener implements View.OnTouchListener {

    public final GestureHandler handler;

    public GestureTouchListener(GestureHandler gestureHandler) {
        this.handler = gestureHandler;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return this.handler.handleEvent(motionEvent);
    }
}
