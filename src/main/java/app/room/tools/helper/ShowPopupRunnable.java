/*
 * Shows the chat type menu anchored to its button. It opens below the button when enough screen
 * space remains and above it otherwise.
 */
package app.room.tools.helper;

import android.view.View;
import android.widget.PopupWindow;

import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.room.tools.RoomToolsView;

import java.util.Objects;

public final class ShowPopupRunnable implements Runnable {
    public final RoomToolsView roomTools;

    public ShowPopupRunnable(RoomToolsView roomTools) {
        this.roomTools = roomTools;
    }

    @Override
    public final void run() {
        RoomToolsView roomTools = this.roomTools;
        PopupWindow menu = roomTools.chatTypeMenu;
        View anchor = roomTools.chatTypeButton;
        // Throws NullPointerException if the menu has not been created yet.
        Objects.requireNonNull(menu);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int offsetY = CommonUtils.getDimensionPixelSize2(R.dimen.dp_1);
        int screenHeight = CommonUtils.getScreenSize().y;
        // Screen height minus the anchor's bottom edge in window coordinates; a 1920 px screen
        // with the anchor at 1800 and 100 px tall leaves 20 px.
        int spaceBelow = screenHeight - (location[1] + anchor.getHeight());
        // 下方空间足够时向下弹出，否则显示在锚点上方
        if (spaceBelow >= CommonUtils.getDimensionPixelSize2(R.dimen.dp_70)) {
            menu.showAsDropDown(anchor, 0, offsetY, 1);
        } else {
            View content = menu.getContentView();
            // A wrap-content size (-2) is measured with mode 0, MeasureSpec.UNSPECIFIED; any other
            // size uses 1073741824, MeasureSpec.EXACTLY.
            int widthMode = menu.getWidth() == -2 ? 0 : 1073741824;
            int w = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(menu.getWidth()), widthMode);
            int heightMode = menu.getHeight() == -2 ? 0 : 1073741824;
            int h = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(menu.getHeight()), heightMode);
            // Measuring first gives the content a real height before the popup is shown; otherwise
            // the measured height could still be 0.
            content.measure(w, h);
            int contentHeight = menu.getContentView().getMeasuredHeight();
            // The negative offset lifts the popup so its bottom sits offsetY above the anchor's
            // top; content 200, anchor 100 and offset 3 give -303.
            menu.showAsDropDown(anchor, 0, -(contentHeight + anchor.getHeight() +offsetY), 1);
        }
    }
}
