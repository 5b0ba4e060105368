/*
 * Sends the privacy setting to the server and copies it into the session on success, then queues a
 * finish notice for the view on the presenter's handler.
 */
package app.account.presenter;

import org.json.JSONObject;

import app.core.ServerConfig;
import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;

public class ChangePrivacyTask implements Runnable {

    public final RoomMemberLoader room;
    public final boolean mode;

    public ChangePrivacyTask(RoomMemberLoader room, boolean mode) {
        this.room = room;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            String ret = PolluxApi.setPrivacyConfig(mode);
            AppLog.debug(room.tag, "changePrivacyMode, ret: " + ret);
            JSONObject jo = new JSONObject(ret);
            int code = jo.getInt("code");
            if (code == 0) {
                // The session keeps the flag as an int, so true becomes 1 and false 0; it changes
                // only on code 0, so a failed request leaves the old value in place.
                ServerConfig.Holder.INSTANCE.session.privacy = mode ? 1 : 0;

            } else {
                ServerConfig.Holder.INSTANCE.postServerError(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(room.tag, "changePrivacyMode, error: " + e.getMessage());
        } finally {
            // The notice is queued after failures and exceptions too, but only while a view is
            // attached.
            if (room.getView() != null) {
                room.handler.post(new NotifyFinishTask(this));
            }
        }
    }
}
