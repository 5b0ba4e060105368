/*
 * Asks the server to close a meeting by room id and posts a success flag to CaptchaNotifier on the
 * presenter's handler.
 */
package app.account.presenter;

import org.json.JSONObject;

import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;

public class CloseRoomTask implements Runnable {

    public final RoomMemberLoader room;
    public final String roomId;

    public CloseRoomTask(RoomMemberLoader room, String roomId) {
        this.room = room;
        this.roomId = roomId;
    }

    @Override
    public void run() {
        // Stays false on any exception, so only a parsed code of 0 counts as success; the post in
        // finally runs in every case, with no view check.
        boolean success = false;
        try {
            String ret = PolluxApi.closeMeeting(roomId);
            AppLog.debug(room.tag, "closeRoom ret: " + ret);
            JSONObject jo = new JSONObject(ret);
            int code = jo.getInt("code");
            success = code == 0;
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(room.tag, "closeRoom found error: " + e.getMessage());
        } finally {
            room.handler.post(new CaptchaNotifier(this, success));
        }
    }
}
