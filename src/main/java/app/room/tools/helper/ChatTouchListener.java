/*
 * Touch listener that never consumes events. On a move event it only checks that roomTools is set,
 * throwing NullPointerException otherwise.
 */
package app.room.tools.helper;

import android.view.MotionEvent;
import android.view.View;

import com.welvavia.crm.room.tools.RoomToolsView;

import java.util.Objects;

public class ChatTouchListener implements View.OnTouchListener {
    public final RoomToolsView roomTools;

    public ChatTouchListener(RoomToolsView roomTools) {
        this.roomTools = roomTools;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            RoomToolsView roomTools = this.roomTools;
            System.currentTimeMillis();
            Objects.requireNonNull(roomTools);
        }

        // Returning false lets the touched view and its parents handle every event, moves
        // included, as if no listener were attached.
        return false;
    }

}
