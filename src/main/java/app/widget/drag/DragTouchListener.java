/*
 * Turns raw touch events into calls on a DragController. DOWN clears moved and records the start
 * point. MOVE moves the view only past the sensitivity threshold and then records the new point.
 * UP does a final move, or a snap to the right edge, and fires the click listener when no drag
 * happened. The return value is the moved flag, so the event counts as consumed only once a real
 * drag has begun.
 */
package app.widget.drag;

import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

/**
 * Touch listener that lets the user drag a view around.
 */
public final class DragTouchListener implements View.OnTouchListener {

    public final DragController controller;

    public DragTouchListener(final DragController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {

        DragController controller = this.controller;
        Objects.requireNonNull(controller);

        // Screen coordinates are used because view-relative ones would shift as the view itself
        // moves under the finger.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                view.setPressed(true);
                // Record the initial state
                controller.moved = false;

                // Prevent the parent from intercepting the drag
                if (controller.parent != null) {
                    controller.parent.requestDisallowInterceptTouchEvent(true);
                }
                // Store the X/Y state
                controller.lastX = rawX;
                controller.lastY = rawY;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Example: lastX 100 and rawX 102 give dx 2, which is not above 2, so nothing
                // moves. lastX stays put, so slow motion builds up until it passes the threshold.
                final int dx = Math.abs(rawX - controller.lastX);
                final int dy = Math.abs(rawY - controller.lastY);
                if (dx > DragController.CONSTRAINT_TOUCH_SENSITIVITY || dy > DragController.CONSTRAINT_TOUCH_SENSITIVITY) {
                    controller.moved = true;
                    controller.moveTo(controller.computeX(rawX),
                            controller.computeY(rawY), false);
                    // Store the X/Y state
                    controller.lastX = rawX;
                    controller.lastY = rawY;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                view.setPressed(false);
                if (controller.snapToEdge) {
                    // Snapping casts to WindowDragController, so it works only with that subclass.
                    // x becomes screenWidth minus the view width, the right edge, and y follows
                    // the finger.
                    int position = controller.computeY(rawY);
                    controller.moveTo(((WindowDragController) controller).screenWidth - controller.view.getWidth(), position, true);
                } else {
                    controller.moveTo(controller.computeX(rawX), controller.computeY(rawY), false);
                }
                // Store the X/Y state
                controller.lastX = rawX;
                controller.lastY = rawY;
                // A click fires only if no MOVE in this gesture passed the threshold.
                if (!controller.moved && controller.clickListener != null) {
                    controller.clickListener.onClick(view);
                }
                break;
            }
        }
        return controller.moved;
    }
}
