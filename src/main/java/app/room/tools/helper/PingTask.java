/*
 * Timer task that, on each run, sends empty message 1 to the activity handler when one is set;
 * with no handler, that tick is dropped.
 */
package app.room.tools.helper;

import android.os.Handler;

import com.welvavia.crm.room.tools.RoomToolsView;

import java.util.TimerTask;

public class PingTask extends TimerTask {
    public final RoomToolsView roomTools;

    public PingTask(RoomToolsView roomTools) {
        this.roomTools = roomTools;
    }

    @Override
    public void run() {
        Handler handler = roomTools.activityHandler;
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }
}
