/*
 * Static event hooks that take a tool event listener; every body is empty, so each call returns
 * without touching the listener.
 */
package app.room.tools.helper;

import com.welvavia.crm.room.tools.RoomToolsView;

public final class ToolsEvents {
    public static void onEnterState(RoomToolsView.ToolEventListener listener) {
    }

    public static void onExitState(RoomToolsView.ToolEventListener listener) {
    }

    public static void onMuteChanged(RoomToolsView.ToolEventListener listener) {
    }

    public static void onHandRaised(RoomToolsView.ToolEventListener listener) {
    }

    public static void onPageChanged(RoomToolsView.ToolEventListener listener) {
    }
}
