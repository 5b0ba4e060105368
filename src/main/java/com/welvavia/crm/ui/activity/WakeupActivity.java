/*
 * Handles a deep link carrying a room code and password and decides how to join. Without a session
 * token it saves the join parameters in prefs, starts StartupActivity in a new task and finishes
 * other tracked activities. If a room controller instance already exists it shows an "in the
 * meeting" hint and closes. Otherwise CoursePresenter joins the room, and its results arrive
 * through the SessionView callbacks. onItem enters the course and onDone finishes, and every other
 * callback is passed on to SessionViewHelper. An intent without data starts nothing.
 */
package com.welvavia.crm.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.ui.base.BaseActivity;
import app.core.ActivityStack;
import app.core.PrefsStore;
import app.core.ServerConfig;
import app.net.cmd.CourseRoom;
import app.net.cmd.PageInfo;
import app.account.presenter.CoursePresenter;
import app.presenter.view.SessionView;
import app.presenter.view.SessionViewHelper;
import app.room.control.RoomMirodexController;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WakeupActivity extends BaseActivity implements SessionView {
    /**
     * Created only in the join branch of onCreate and released in onDestroy.
     */
    public CoursePresenter roomJoiner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            // 日志中不输出查询参数（含房间密码）
            String schema = uri.buildUpon().clearQuery().build().toString();
            AppLog.debug(logTag, "wakeup app, url: " + schema);
            // Either parameter is null when the link omits it.
            String code = uri.getQueryParameter("code");
            String pwd = uri.getQueryParameter("password");
            JSONObject param = new JSONObject();
            try {
                // org.json drops a key whose value is null, so a missing parameter leaves its key
                // out of the saved JSON.
                param.put("roomNum", code);
                param.put("roomPwd", pwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ServerConfig sc = ServerConfig.Holder.INSTANCE;
            // A null token means no signed-in session, so the join is deferred through the startup
            // flow.
            if (sc.session.token == null) {
                PrefsStore ps = PrefsStore.PrefsStoreHolder.INSTANCE;
                // Saved as a JSON string under "join_room"; this activity never reads it back.
                ps.putString("join_room", param.toString());
                Context context = App.instance.getApplicationContext();
                Intent startupIntent = new Intent(context, StartupActivity.class);
                // NEW_TASK is required because the start comes from the application context rather
                // than an activity.
                startupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startupIntent);
                // Every tracked activity except StartupActivity is finished, including this one if
                // it is tracked.
                for (Activity item : ActivityStack.activityStack) {
                    Class<? extends Activity> clazz = item.getClass();
                    if (!clazz.equals(StartupActivity.class)) {
                        item.finish();
                    }
                }
            } else if (RoomMirodexController.instance != null) {
                String hint = CommonUtils.getStringById(R.string.in_the_meeting);
                CommonUtils.showShortToast(hint);
                finish();
            } else {
                if (roomJoiner == null) {
                    roomJoiner = new CoursePresenter(this);
                }
                // The outcome returns asynchronously through the SessionView callbacks below.
                roomJoiner.joinClass(code, pwd);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (roomJoiner != null) {
            roomJoiner.release();
            roomJoiner = null;
        }
    }

    @Override
    public void onDone() {
        finish();
    }

    @Override
    public void onLoading() {
        SessionViewHelper.handleSessionEnd(this);
    }

    @Override
    public void onItem(CourseRoom room) {
        // Relies on roomJoiner from onCreate's join branch; the activity closes once the course is
        // entered.
        roomJoiner.enterCourse(this, room);
        finish();
    }

    @Override
    public void onIndex(int counter) {
        // The remaining callbacks only pass their arguments, with this activity, to
        // SessionViewHelper.
        SessionViewHelper.handleSessionIndex(this, counter);
    }

    @Override
    public void onList(boolean flag, PageInfo page, List items) {
        SessionViewHelper.handleSessionList(this, flag, page, items);
    }

    @Override
    public void onJson(boolean flag, JSONObject items) {
        SessionViewHelper.handleSessionJson(this, flag, items);
    }

    @Override
    public void onCount(int counter) {
        SessionViewHelper.handleSessionCode(this, counter);
    }

    @Override
    public void onItemUpdate(CourseRoom room) {
        SessionViewHelper.handleSessionUpdate(this, room);
    }

    @Override
    public void onFlag(boolean flag) {
        SessionViewHelper.handleSessionFlag(this, flag);
    }
}
