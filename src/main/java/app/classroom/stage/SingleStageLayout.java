/*
 * Stage layout type 1. It reuses the dual layout's head handling but stacks the two slots
 * vertically in a column 37% of the stage width, with the local head on top. The black frame is
 * painted only behind that column.
 */
package app.classroom.stage;

import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.rtcroom.views.ClassHeadStageView;

public class SingleStageLayout extends DualStageLayout {

    public SingleStageLayout(ClassHeadStageView view) {
        super(view);
        // Overrides the top margin set by the parent constructor. sideMargin is recomputed on
        // every computeSizes call.
        topMargin = (CommonUtils.getDimensionPixelSize2(R.dimen.dp_3));
    }

    @Override
    public void computeSizes() {
        // For example, a 1000x600 stage with topMargin 4 gives a column of 370, a head width of
        // 362, a side margin of (370 - 362) / 2 = 4, and a head height of (600 - 12) / 2 = 294.
        int width = (int) (getWidth() * 0.37f);
        headWidth = (int) (width * 0.98f);
        headHeight = (getHeight() - 3 * topMargin) / 2;
        sideMargin = (width - headWidth) / 2;
    }

    @Override
    public void layoutHead(View head, int index) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) head.getLayoutParams();
        params.width = headWidth;
        params.height = headHeight;
        if (index == 0) {
            params.topMargin = topMargin;
        } else {
            // The lower slot starts below the upper head and two top margins. With the numbers
            // above that is 294 + 8 = 302.
            params.topMargin = headHeight + topMargin * 2;
        }
        params.leftMargin = sideMargin;
        head.setLayoutParams(params);
    }

    @Override
    public void drawFrame(Canvas canvas) {
        // The frame width equals one head plus its two side margins, so the rest of the stage
        // stays unpainted.
        canvas.drawRect(0, 0, headWidth + sideMargin * 2, getHeight(), borderPaint);
    }

    @Override
    public int getLayoutType() {
        return 1;
    }
}
