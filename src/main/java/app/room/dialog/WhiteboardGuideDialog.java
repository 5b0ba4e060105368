/*
 * Full-screen guide overlay: the window fills the screen, centred with 0.7 dimming, and the
 * content view inside can be resized to values the caller sets before the dialog shows.
 * onViewCreated turns cancelling off, hooks the acknowledge button to a
 * WhiteboardGuideClickListener and applies the content size. applyWindowAttributes, run later from
 * BaseDialog.onStart, turns cancelling back on.
 */
package app.room.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welvavia.crm.R;

public class WhiteboardGuideDialog extends BaseDialog {

    /**
     * These are the content view's size in pixels; a value of 0 in either field leaves the
     * layout's own size in place.
     */
    public int contentWidth, contentHeight;
    public int contentRightMargin;

    public GuideListener guideListener;
    public View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_whiteboard_guide, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setCancelable(false);
        view.findViewById(R.id.btn_i_know).setOnClickListener(new WhiteboardGuideClickListener(this));
        contentView = view.findViewById(R.id.content);
        applyContentSize();
    }

    @Override
    public void applyWindowAttributes() {
        if (getDialog() != null) {
            setCancelable(true);
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            applyLayoutParams(layoutParams);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.7f;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void applyContentSize() {
        // Both sizes must be nonzero, so contentWidth 600 with contentHeight 0 changes nothing,
        // the right margin included.
        if (contentWidth != 0 && contentHeight != 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.width = contentWidth;
            layoutParams.height = contentHeight;
            layoutParams.rightMargin = contentRightMargin;
            getView().requestLayout();
        }
    }

    public interface GuideListener {
    }
}
