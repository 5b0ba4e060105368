/*
 * Holds the tools view as the chat type popup's listener; it declares no listener method overrides
 * of its own.
 */
package app.room.tools.helper;

import app.chat.popup.ChatTypePopup;

import com.welvavia.crm.room.tools.RoomToolsView;

public class RoomCallbackHolder implements ChatTypePopup.ChatTypeListener {
    public final RoomToolsView roomTools;

    public RoomCallbackHolder(RoomToolsView roomTools) {
        this.roomTools = roomTools;
    }
}
