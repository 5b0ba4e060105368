/*
 * Runnable that re-lays out the classroom's top controls for a given width and height. It picks
 * landscape or portrait left margins for the loudspeaker and camera-switch buttons, and updates
 * the course title and its maximum width with the same orientation flag. It then repositions the
 * share-screen tag if one exists and resizes the courseware to the same dimensions.
 */
package app.classroom;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.filecache.ShareTagWindow;
import app.ui.overlay.ShareScreenTagView;
import app.util.CommonUtils;

import com.welvavia.crm.R;

public final class LayoutAdjustTask implements Runnable {
    public final ClassRoomView host;
    public final int width;
    public final int height;

    @Override
    public final void run() {
        ViewGroup.MarginLayoutParams loudspeakerLayoutParams = null;
        ViewGroup.MarginLayoutParams cameraSwitchLayoutParams = null;
        // A finishing activity, or a zero width or height, leaves every view unchanged.
        if (!(CommonUtils.isActivityFinishing(host.activity) ||
                width == 0 || height == 0)) {
            // Only a strictly wider size counts as landscape; a square size takes the portrait
            // branch.
            if (width > height) {
                ViewGroup.LayoutParams paramsTmp = host.loudspeakerView.getLayoutParams();
                // The cast requires the buttons' layout params to be ConstraintLayout params; any
                // other type throws ClassCastException.
                ViewGroup.MarginLayoutParams loudspeakerLayoutParamsTmp = (ConstraintLayout.LayoutParams) paramsTmp;

                paramsTmp = host.cameraSwitchView.getLayoutParams();
                ViewGroup.MarginLayoutParams cameraSwitchLayoutParamsTmp = (ConstraintLayout.LayoutParams) paramsTmp;

                loudspeakerLayoutParams = loudspeakerLayoutParamsTmp;
                // In landscape both buttons get the same dp_35 left margin.
                int margin = CommonUtils.getDimensionPixelSize2(R.dimen.dp_35);
                loudspeakerLayoutParams.leftMargin = margin;
                cameraSwitchLayoutParams = cameraSwitchLayoutParamsTmp;
                cameraSwitchLayoutParams.leftMargin = margin;
                // updateCourseTitle runs before the new params are applied, and
                // updateTitleMaxWidth runs after them.
                host.updateCourseTitle(true);
                // setLayoutParams re-applies the mutated params so the view requests a new layout;
                // changing the margin field alone does not.
                host.loudspeakerView.setLayoutParams(loudspeakerLayoutParams);
                host.cameraSwitchView.setLayoutParams(cameraSwitchLayoutParams);
                host.updateTitleMaxWidth(true);
            } else {
                ViewGroup.LayoutParams paramsTmp = host.loudspeakerView.getLayoutParams();
                ViewGroup.MarginLayoutParams loudspeakerLayoutParamsTmp = (ConstraintLayout.LayoutParams) paramsTmp;

                paramsTmp = host.cameraSwitchView.getLayoutParams();
                ViewGroup.MarginLayoutParams cameraSwitchLayoutParamsTmp = (ConstraintLayout.LayoutParams) paramsTmp;

                loudspeakerLayoutParams = loudspeakerLayoutParamsTmp;
                // In portrait the loudspeaker gets dp_15 and the camera switch gets dp_10.
                int margin = CommonUtils.getDimensionPixelSize2(R.dimen.dp_15);
                loudspeakerLayoutParams.leftMargin = margin;
                cameraSwitchLayoutParams = cameraSwitchLayoutParamsTmp;
                margin = CommonUtils.getDimensionPixelSize2(R.dimen.dp_10);
                cameraSwitchLayoutParams.leftMargin = margin;
                host.updateCourseTitle(false);
                host.loudspeakerView.setLayoutParams(loudspeakerLayoutParams);
                host.cameraSwitchView.setLayoutParams(cameraSwitchLayoutParams);
                host.updateTitleMaxWidth(false);
            }

            // The share tag moves only when both floatWindow and its shareTag are non-null.
            ShareTagWindow shareTagWindowTmp = host.floatWindow;
            if (shareTagWindowTmp != null) {
                ShareScreenTagView shareTagTmp = shareTagWindowTmp.shareTag;
                if (shareTagTmp != null) {
                    shareTagTmp.updatePosition();
                }
            }

            // The courseware is resized last, with the same width and height this task was built
            // with.
            host.adjustCoursewareSize(width, height);
        }
    }

    public LayoutAdjustTask(ClassRoomView host, int width, int height) {
        this.host = host;
        this.width = width;
        this.height = height;
    }
}
