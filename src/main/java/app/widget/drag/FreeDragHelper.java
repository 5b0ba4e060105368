/*
 * Drags a view inside its parent by setting its x/y from raw touch deltas. The caller forwards
 * MotionEvents to onTouchEvent. DOWN records the start point and the parent's size, MOVE past the
 * shared threshold calls moveView, and UP either moves once more or, with snapOnRelease, animates
 * to the nearer side over 150 ms. clampX/clampY keep the view inside the parent, or with
 * allowOverflow let it leave as long as edgeMargin pixels stay visible. Every position is the last
 * touch delta added to the view's current x/y, so lastX/lastY must be updated after each applied
 * move.
 */
package app.widget.drag;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.util.CommonUtils;

import com.welvavia.crm.R;

public class FreeDragHelper {

    public final View view;
    /**
     * Converted to pixels once, when the helper is built.
     */
    public final int edgeMargin = CommonUtils.getDimensionPixelSize2(R.dimen.dp_50);
    public boolean snapOnRelease;
    public boolean allowOverflow;

    // Drag related

    public int lastX;
    public int lastY;
    public boolean moved;


    /**
     * Captured on DOWN and zero until then. moveView and snapping do nothing while either value is
     * zero.
     */
    public int parentHeight;
    public int parentWidth;


    public FreeDragHelper(View view) {
        this.view = view;
    }


    /**
     * Example with parentWidth 1080, view width 300 and edgeMargin 150. With allowOverflow x is
     * held to -150..930, so 150 px always stay visible. Without it x is held to 0..780.
     */
    public final float clampX(int rawX) {
        int dx = rawX - lastX;
        final float computedX = view.getX() + dx;

        if (allowOverflow) {
            if (computedX < edgeMargin - view.getWidth()) {
                return edgeMargin - view.getWidth();
            } else if (computedX > parentWidth - edgeMargin) {
                return parentWidth - edgeMargin;
            }
        } else {
            if (computedX < 0) {
                return 0;
            } else if (computedX > parentWidth - view.getWidth()) {
                return parentWidth - view.getWidth();
            }
        }

        return computedX;
    }


    /**
     * Same rules as clampX on the vertical axis. The bottom test, y plus height beyond
     * parentHeight, equals y beyond parentHeight minus height.
     */
    public final float clampY(int rawY) {
        int dy = rawY - lastY;
        final float computedY = view.getY() + dy;

        if (allowOverflow) {
            if (computedY < edgeMargin - view.getHeight()) {
                return edgeMargin - view.getHeight();
            } else if (computedY > parentHeight - edgeMargin) {
                return parentHeight - edgeMargin;
            }
        } else {
            if (computedY < 0) {
                return 0;
            } else if (computedY + view.getHeight() > parentHeight) {
                return parentHeight - view.getHeight();
            }
        }

        return computedY;
    }


    /**
     * When the parent size is still unknown, lastX/lastY are not updated either. The skipped delta
     * is then applied by the first move that does run.
     */
    public final void moveView(int rawX, int rawY) {
        // Only move once the parent's size is known
        if (parentHeight > 0 && parentWidth > 0) {
            float computedX = clampX(rawX);
            float computedY = clampY(rawY);
            view.setX(computedX);
            view.setY(computedY);
            view.requestLayout();
            // Store the X/Y state
            lastX = rawX;
            lastY = rawY;
        }
    }


    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                moved = false;
                // Store the X/Y state
                lastX = rawX;
                lastY = rawY;
                if (view.getParent() != null) {
                    // Prevent the parent from intercepting the drag
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // The cast needs the parent to be a ViewGroup.
                    ViewGroup parent = (ViewGroup) view.getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int dx = Math.abs(rawX - lastX);
                final int dy = Math.abs(rawY - lastY);
                if (dx > DragController.CONSTRAINT_TOUCH_SENSITIVITY || dy > DragController.CONSTRAINT_TOUCH_SENSITIVITY) {
                    moved = true;


                    moveView(rawX, rawY);


                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (snapOnRelease) {
                    if (parentHeight > 0 && parentWidth > 0) {
                        float computedX = clampX(rawX);
                        float computedY = clampY(rawY);

                        // Only positions strictly between the two edges are snapped. Positions at
                        // an edge or past it, as overflow allows, are kept. Example with
                        // parentWidth 1080 and width 300: x 400 is below 540, so it goes to 0,
                        // while x 600 goes to 780. The view's left edge, not its centre, is
                        // compared with half the width.
                        if (computedX > 0 && computedX < parentWidth - view.getWidth()) {
                            if (computedX < parentWidth / 2) {
                                computedX = 0;
                            } else {
                                computedX = parentWidth - view.getWidth();
                            }
                        }

                        // The listener requests a layout once the animation ends.
                        view.animate()
                                .setDuration(150)
                                .x(computedX)
                                .y(computedY)
                                .setListener(new RequestLayoutAnimatorListener(this))
                                .start();

                        // Store the X/Y state
                        lastX = rawX;
                        lastY = rawY;
                    }
                } else {
                    moveView(rawX, rawY);
                }
                break;
            }
        }

        // False for a tap, so the caller can let a click through.
        return moved;
    }


}
