/*
 * Fetches room types from the server, collects the distinct type names in first-seen order and
 * posts them to NotifyListTask on the presenter's handler.
 */
package app.account.presenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;

public class LoadTypesTask implements Runnable {

    public final RoomMemberLoader room;

    public LoadTypesTask(RoomMemberLoader room) {
        this.room = room;
    }

    @Override
    public void run() {
        // Posted even on failure: a nonzero code leaves the list empty, and an exception in the
        // middle of the loop keeps the names added before it.
        ArrayList<String> titleList = new ArrayList<>();
        try {
            String ret = PolluxApi.getRoomTypes();
            AppLog.debug(room.tag, "closeRoom ret: " + ret);
            JSONObject jo = new JSONObject(ret);
            int code = jo.getInt("code");
            if (code == 0) {
                JSONArray results = jo.getJSONArray("result");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject obj = results.getJSONObject(i);
                    String type = obj.getString("type");
                    // Drops repeats but keeps order, so types a, b, a give the list [a, b]; each
                    // contains check scans the whole list.
                    if (!titleList.contains(type)) {
                        titleList.add(type);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(room.tag, "closeRoom found error: " + e.getMessage());
        } finally {
            room.handler.post(new NotifyListTask(this, titleList));
        }
    }

}
