/*
 * Base class for dragging a view with a finger. The constructor makes the view clickable and
 * installs a DragTouchListener, which reads and writes the public drag state kept here: last touch
 * point, moved flag, snap flag and click listener. Subclasses decide how a raw touch maps to a
 * position (computeX/computeY) and how the view is placed (moveTo). The parent is read once in the
 * constructor, so it is null if the view is not attached yet.
 */
package app.widget.drag;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class DragController {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * A touch must move more than 2 pixels on either axis since the last applied move to count as
     * a drag.
     */
    static final int CONSTRAINT_TOUCH_SENSITIVITY = 2;
    private final Interpolator interpolator = new LinearInterpolator();

    public final View view;
    public final ViewParent parent;
    private final AnimatorListener listener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(final Animator animation) {
            if (view != null) {
                view.requestLayout();
            }
        }
    };

    // Drag related
    public int lastX;
    public int lastY;
    public boolean moved;
    public boolean snapToEdge;

    // Click related
    public View.OnClickListener clickListener;

    public DragController(final View view) {

        this.view = view;
        this.parent = view.getParent();
        this.view.setClickable(true);

        this.view.setOnTouchListener(new DragTouchListener(DragController.this));

    }

    /**
     * Compute the new X position for the given raw touch X.
     */
    public abstract int computeX(final int x);

    /**
     * Compute the new Y position for the given raw touch Y.
     */
    public abstract int computeY(final int y);


    /**
     * Places the view at x,y. DragTouchListener passes true for animated only when snapping on
     * release.
     */
    public abstract void moveTo(final int x, final int y, final boolean animated);

}
