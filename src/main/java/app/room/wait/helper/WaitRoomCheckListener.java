/*
 * Switches the wait room between the notice list and a count. Checked shows the list and title and
 * hides the count view, while unchecked does the reverse.
 */
package app.room.wait.helper;

import android.view.View;
import android.widget.CompoundButton;

import com.welvavia.crm.room.wait.WaitRoomView;

public final class WaitRoomCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final WaitRoomView waitRoom;

    public WaitRoomCheckListener(WaitRoomView waitRoom) {
        this.waitRoom = waitRoom;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        WaitRoomView waitRoom = this.waitRoom;
        waitRoom.noticeList.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        waitRoom.noticeTitleView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        waitRoom.noticeCountView.setVisibility(!isChecked ? View.VISIBLE : View.GONE);
        // Reset before the badge update so the badge redraws from zero whichever way the box was
        // toggled.
        waitRoom.unreadCount = 0;
        waitRoom.updateUnreadBadge();
    }
}
