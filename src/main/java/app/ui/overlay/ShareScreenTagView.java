/*
 * A drag-intercepting overlay tag, inflated from a layout, that snaps itself to the right screen
 * edge at a fixed top offset whenever it gets a non-zero size.
 */
package app.ui.overlay;

import android.content.Context;
import android.content.res.Configuration;

import app.util.CommonUtils;
import app.widget.drag.DragController;
import app.widget.drag.DragInterceptLayout;
import app.widget.drag.WindowDragController;

import com.welvavia.crm.R;

public class ShareScreenTagView extends DragInterceptLayout {

    public ShareScreenTagView(Context context) {
        super(context, null, 0);
        inflate(context, R.layout.view_share_screen_tag, this);
    }

    public void updatePosition() {
        DragController dragController = this.dragController;
        // Positioning needs both a drag controller and a measured width; before layout getWidth is
        // 0, so the move is skipped.
        if (dragController != null && dragController.view.getWidth() > 0) {
            // 贴靠到右侧边缘
            int y = CommonUtils.getDimensionPixelSize2(R.dimen.dp_70);
            // Subtracting the view width puts its right edge on the screen edge; for example,
            // screenWidth 1080 and width 200 give x = 880.
            int x = ((WindowDragController) dragController).screenWidth
                    - dragController.view.getWidth();
            dragController.moveTo(x, y, false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            updatePosition();
        }
    }

}
