/*
 * Popup menu for the chat type: its two buttons, btn_type_classin and btn_type_wait, set the room
 * tools' chat data and title with false or true, and closing the popup restores the toolbar arrow
 * and clears the room tools' reference to this menu. The listener is treated as a
 * RoomCallbackHolder and reached through its roomTools.
 */
package app.chat.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.room.tools.helper.RoomCallbackHolder;

import com.welvavia.crm.R;
import com.welvavia.crm.room.tools.RoomToolsView;

public class ChatTypePopup extends PopupWindow implements View.OnClickListener
{
    public ChatTypePopup(Context context)
    {
        super(context);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        // real outside could be dismissed
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.window_chat_type_list, null);
        setContentView(contentView);

        // listener for item click
        contentView.findViewById(R.id.btn_type_classin).setOnClickListener(this);
        contentView.findViewById(R.id.btn_type_wait).setOnClickListener(this);
    }

    /**
     * Every dismissal, by item click or by a touch outside, restores the drop-down arrow image and
     * sets chatTypeMenu to null.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();

        if (listener != null)
        {
            ((RoomCallbackHolder)listener).roomTools.chatTypeArrow.setImageResource(R.drawable.ic_white_arrow_drop_down);
            ((RoomCallbackHolder)listener).roomTools.chatTypeMenu = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Without a listener a click does nothing and the popup stays open.
        if (listener == null) return;

        if (v.getId() == R.id.btn_type_classin)
        {
            ((RoomCallbackHolder)listener).roomTools.setChatViewData(false);
            ((RoomCallbackHolder)listener).roomTools.setCurChatTypeTitle(false);
        }
        else if (v.getId() == R.id.btn_type_wait)
        {
            ((RoomCallbackHolder)listener).roomTools.setChatViewData(true);
            ((RoomCallbackHolder)listener).roomTools.setCurChatTypeTitle(true);
        }

        dismiss();
    }

    public interface ChatTypeListener
    {
        // it's empty
    }

    /**
     * Must be a RoomCallbackHolder at runtime, since onClick and dismiss cast it; the empty
     * ChatTypeListener interface adds no methods of its own.
     */
    public ChatTypeListener listener;
}
