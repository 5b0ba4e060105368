/*
 * Moves a view added straight to a window by editing its WindowManager.LayoutParams and pushing
 * them with updateViewLayout. The screen size is read once in the constructor and not refreshed
 * later. computeX/computeY add the raw touch delta since lastX/lastY to the current params and
 * clamp the result so the view stays on screen. The view must already carry
 * WindowManager.LayoutParams when this is built, or the cast fails.
 */
package app.widget.drag;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class WindowDragController extends DragController {

    public final Point screenSize = new Point();
    public final WindowManager.LayoutParams layoutParams;
    public final WindowManager windowManager;
    public int screenWidth;
    public int screenHeight;

    public WindowDragController(final View view) {
        super(view);
        windowManager = (WindowManager) this.view.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(screenSize);
        layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getSize(screenSize);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
    }


    @Override
    public int computeX(int x) {
        int dx = x - lastX;
        // Compute offset and stay inside the boundaries
        int computedX = layoutParams.x + dx;
        if (computedX < 0) {
            computedX = 0;
        } else {
            int max = screenWidth - view.getWidth();
            if (computedX > max) {
                computedX = max;
            }
        }
        return computedX;
    }

    @Override
    public int computeY(int y) {
        int dy = y - lastY;
        // Compute offset and stay inside the boundaries
        int computedY = layoutParams.y + dy;
        if (computedY < 0) {
            computedY = 0;
        } else {
            int max = screenHeight - view.getHeight();
            if (computedY > max) {
                computedY = max;
            }
        }
        return computedY;
    }


    @Override
    public void moveTo(int x, int y, boolean animated) {
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(view, layoutParams);
    }

}
