/*
 * Delegates every touch event on the attached view to the GestureHandler, and its return value
 * decides whether Android treats the event as consumed.
 */
package app.rtc.snapshot;

import android.view.MotionEvent;
import android.view.View;

import video.pano.rtc.impl.GestureHandler;

public final class GestureTouchListenerSecond implements View.OnTouchListener {

    public final GestureHandler handler;

    public GestureTouchListenerSecond(GestureHandler gestureHandler) {
        this.handler = gestureHandler;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return this.handler.handleEvent(motionEvent);
    }
}
