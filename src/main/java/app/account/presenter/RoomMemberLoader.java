/*
 * Loads a map of member counts from the server on a TaskRunner worker and hands it to the attached
 * PhotoView through NotifyMapTask on the inherited handler. The map stays empty when the code is
 * nonzero, when parsing fails or when Gson returns null.
 */
package app.account.presenter;

import java.util.HashMap;

import org.json.JSONObject;

import app.cache.JsonUtils;
import app.cache.StringIntMapToken;
import app.cache.TaskRunner;
import app.metrics.PolluxApi;
import app.presenter.view.PhotoPresenter;
import app.presenter.view.PhotoView;
import app.mirodex.callback.AppLog;

/**
 * Uses the tag, handler and getView it inherits from PhotoPresenter.
 */
public class RoomMemberLoader extends PhotoPresenter {

    public RoomMemberLoader(PhotoView roomView) {
        super(roomView);
    }

    /**
     * Loads the room member counts and posts them to the view.
     */
    public void loadRoomMemberCount() {
        // Invoke API request on worker thread
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {


                // Created before the request, so finally always has a map to post, even if it is
                // empty.
                HashMap<String, Integer> members = new HashMap<>();
                try {
                    String ret = PolluxApi.getMemberCountDict();
                    AppLog.debug(tag, "getRoomMemberCount, ret: " + ret);
                    JSONObject json = new JSONObject(ret);
                    int code = json.getInt("code");
                    if (code == 0) {
                        JSONObject data = json.getJSONObject("result");
                        // Gson reads the result object as a String-to-Integer map, so
                        // {"a":3,"b":5} becomes a=3, b=5.
                        HashMap<String, Integer> memberMap = JsonUtils.GsonHolder.GSON
                                .fromJson(data.toString(),
                                        new StringIntMapToken().getType());
                        if (memberMap != null) {
                            members.putAll(memberMap);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.error(tag, "getRoomMemberCount, error: " + e.getMessage());
                } finally {
                    // Nothing is posted once the view has detached; the posted task checks the
                    // view again when it runs.
                    if (getView() != null) {
                        handler.post(new NotifyMapTask(RoomMemberLoader.this, members));
                    }
                }
            }
        });
    }
}
