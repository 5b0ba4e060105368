/*
 * FrameLayout whose onInterceptTouchEvent returns true for every event, so each gesture goes to
 * this layout's own onTouchEvent rather than to its children. dispatchToChildren walks all nested
 * ViewGroups depth-first before normal dispatch.
 */
package app.widget.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DragInterceptLayout extends FrameLayout {

    public DragController dragController;

    public DragInterceptLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void dispatchToChildren(ViewGroup parent, MotionEvent ev) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);

            if (childAt instanceof ViewGroup) {
                dispatchToChildren((ViewGroup) childAt, ev);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        dispatchToChildren(this, ev);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting ACTION_DOWN too means child views never receive any part of the gesture.
        return true;
    }
}
