/*
 * Sends the controller's bigAuthUids to the SDK's reportGroupAsl once on start and then once a
 * second, until stop removes the pending task. Each push quietly does nothing while the
 * controller, the SDK or the list is null. Everything runs on the Looper of the thread that
 * created the poller.
 */
package app.filecache;

import android.os.Handler;
import android.os.Looper;

import app.room.control.RoomMirodexController;

import com.welvavia.mirodex.PanoMirodexSdk;

import java.util.List;

public class MirodexPoller {
    public Handler handler;
    public boolean running;

    public MirodexPoller() {
        // On a thread without a Looper, myLooper() returns null and the Handler cannot be built.
        handler = new Handler(Looper.myLooper());
    }

    public final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // 1秒钟操作一次
            pushIdsToSdk();

            // Reschedules itself without checking running, so only removeCallbacks in start or
            // stop ends the chain.
            handler.postDelayed(this, 1000);
        }
    };

    public final void pushIdsToSdk() {
        RoomMirodexController mirodexController = RoomMirodexController.instance;
        if (mirodexController == null) {
            return;
        }

        PanoMirodexSdk mirodexSdk = PanoMirodexSdk.instance;
        if (mirodexSdk == null) {
            return;
        }

        List<Integer> allIds = mirodexController.bigAuthUids;
        if (allIds == null) {
            return;
        }

        int count = allIds.size();
        // An empty list still sends an empty array. A null element fails when it is unboxed into
        // the int array.
        int[] all = new int[count];
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Integer nid = mirodexController.bigAuthUids.get(i);
                all[i] = nid;
            }
        }

        mirodexSdk.reportGroupAsl(all);
    }

    public void start() {
        running = false;
        // Removing any queued task first means a second start call restarts the chain instead of
        // running two chains at double rate.
        handler.removeCallbacks(pollTask);
        running = true;
        pushIdsToSdk();
        handler.postDelayed(pollTask, 1000);
    }

    /** Ends the one-second loop, as leaving the room or the group-ASL switch going off does. */
    public void stop() {
        running = false;
        handler.removeCallbacks(pollTask);
    }
}
