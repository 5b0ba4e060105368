/*
 * Handles one named event for MainActivity, built with the action and whichever payload that
 * action uses (intent extra, JSON text or course id). Network changes switch the course and disk
 * views between offline and online states. Token and forced-logout events open the login screen.
 * Org-level updates copy fields into the shared UserProfile. Course and disk events trigger
 * refreshes. Actions not listed match no case and do nothing, and a null action throws
 * NullPointerException at the switch.
 */
package app.ui.main;

import android.content.Intent;
import android.widget.Toast;

import app.classroom.RoomController;
import app.room.control.RoomMirodexController;
import app.core.ServerConfig;
import app.mirodex.callback.AppLog;
import app.net.cmd.UserProfile;
import com.welvavia.crm.R;
import com.welvavia.crm.app.App;
import com.welvavia.crm.ui.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainEventTask implements Runnable {
    private final MainActivity activity;
    private final String action;
    /**
     * Read only for NetWorkState, through its boolean "value" extra.
     */
    private final Intent intent;
    /**
     * Parsed for OrgLevelUpdate and only logged for UpdateCourse and AddCourse.
     */
    private final String json;
    /**
     * Used only in the log line for DeleteCourse and OverCourse.
     */
    private final String courseId;

    public MainEventTask(MainActivity activity, String action, Intent intent, String json, String courseId) {
        this.activity = activity;
        this.action = action;
        this.intent = intent;
        this.json = json;
        this.courseId = courseId;
    }

    @Override
    public void run() {
        boolean isNetOK;

        switch (this.action) {
            case "NetWorkState":
                // A missing extra defaults to false, so it is handled as offline.
                isNetOK = this.intent.getBooleanExtra("value", false);
                // The course fragment is updated only when its no-network view exists. The course
                // list is refreshed only when the network is back.
                if (activity.courseFragment.noNetworkView != null) {
                    activity.courseFragment.setLoadingState(!isNetOK);
                    if (isNetOK) {
                        activity.courseFragment.refreshCourses();
                    }
                }
                // The disk fragment is updated only once its view exists, and its files reload
                // whether the network is up or down.
                if (activity.diskFragment.getView() != null) {
                    activity.diskFragment.setMissVisible(!isNetOK);
                    activity.diskFragment.reloadFiles();
                }
                break;
            case "TokenInvalid":
            case "FinishActivity":
                // Both actions reach the login screen. Only FinishActivity shows the forced-logout
                // toast and first closes any open classroom.
                if (action.equals("FinishActivity")) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.str_logout_force), Toast.LENGTH_SHORT).show();
                    if (RoomMirodexController.instance != null) {
                        AppLog.debug(activity.logTag, "force logout destroy room session");
                        // The controller's view is cast to RoomController; a null view skips
                        // finishClassroom.
                        RoomController roomController = (RoomController) RoomMirodexController.instance.view;
                        if (roomController != null) {
                            roomController.finishClassroom();
                        }
                    }
                }
                AppLog.debug(activity.logTag, "mainactivity logout");
                App.instance.openLoginScreen();
                break;
            case "OrgLevelUpdate":
                try {
                    final JSONObject state = new JSONObject(json);
                    // level is required: a missing key throws JSONException before any profile
                    // field changes. The other three fields become 0 when absent, so {"level":2}
                    // sets level 2 and zeroes the rest.
                    int level = state.getInt("level");
                    long vipExpiredTime = state.optLong("vipExpiredTime");
                    int classDuration = state.optInt("classDuration");
                    int classMemberCount = state.optInt("classMemberCount");

                    UserProfile profile = ServerConfig.Holder.INSTANCE.session;
                    // With no session profile the update is dropped.
                    if (profile != null) {
                        profile.level = level;
                        profile.vipValidTime = vipExpiredTime;
                        profile.classDuration = classDuration;
                        profile.classMemberCount = classMemberCount;
                        // The profile is always updated, but it is redrawn only once the mine
                        // fragment is resumed.
                        if (activity.mineFragment.isResumed()) {
                            activity.mineFragment.bindUserInfo(profile);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLog.error(activity.logTag, "org level update, found error, e: " + e.getMessage());
                }
                break;
            case "UpdateCourse":
                AppLog.debug(activity.courseFragment.logTag, "updateCourse, json: " + json);
                activity.courseFragment.refreshCourses();
                break;
            case "AlmostStart":
            case "Started":
            // These three actions only refresh the course list, without logging.
            case "ReConnectServer":
                activity.courseFragment.refreshCourses();
                break;
            case "AddCourse":
                AppLog.debug(activity.courseFragment.logTag, "addCourse, json: " + json);
                activity.courseFragment.refreshCourses();
                break;
            case "DeleteCourse":
            // The whole course list is refreshed; the course id is only logged.
            case "OverCourse":
                AppLog.debug(activity.logTag, "course is over, courseId: " + courseId);
                activity.courseFragment.refreshCourses();
                break;
            case "DiskListChanged":
                activity.diskFragment.reloadFiles();
                break;
        }
    }
}
