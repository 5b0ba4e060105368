/*
 * Fetches, opens and joins courses for a SessionView. getCourseList and joinClass run their
 * requests on TaskRunner and report back only by posting small Runnable tasks through the
 * presenter's handler, and those tasks call the view only if it is still attached. enterCourse
 * runs on the caller's thread: it checks free storage, then builds a JSON parameter bundle and
 * starts either the class activity or the meeting activity. parseCourse is shared with
 * QuickClassTask and turns a join or create response into a CourseRoom with its connection details
 * attached.
 */
package app.account.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.ui.activity.CourseActivity;
import com.welvavia.crm.ui.activity.MeetingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache.JsonUtils;
import app.cache.StartTimeComparator;
import app.cache.TaskRunner;
import app.core.ServerConfig;
import app.log.SessionManager;
import app.metrics.MetricsReporter;
import app.metrics.PolluxApi;
import app.net.cmd.CourseRoom;
import app.net.cmd.PageInfo;
import app.net.cmd.RoomServerInfo;
import app.presenter.view.SessionPresenter;
import app.presenter.view.SessionView;
import app.room.dialog.TwoButtonDialog;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

/**
 * Course information loader.
 */
public class CoursePresenter extends SessionPresenter {

    public CoursePresenter(SessionView view) {
        super(view);
    }

    /**
     * Loads a page of the course list in the background.
     */
    public void getCourseList(boolean refresh, int pageNum) {
        // The refresh flag is passed on unchanged in both the failure task (ViewEnabler) and the
        // success task, and pageNum goes to the request as is.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = PolluxApi.getUpcomingMeetings(pageNum);
                    JSONObject object = new JSONObject(result);
                    // Any non-zero code counts as failure: the raw response goes to the shared
                    // server-error handler, and a ViewEnabler is posted in place of a list.
                    if (object.getInt("code") != 0) {
                        AppLog.error(tag, "getCourseList is failed !!!");
                        ServerConfig.Holder.INSTANCE.postServerError(result);
                        handler.post(new ViewEnabler(CoursePresenter.this, refresh));
                        return;
                    }

                    List<CourseRoom> courses = new ArrayList<>();
                    // The result field is itself a JSON string and is parsed a second time; total,
                    // current and size are required, so a missing one throws and takes the
                    // JSONException path.
                    JSONObject payload = new JSONObject(object.getString("result"));
                    int total = payload.getInt("total");
                    int current = payload.getInt("current");
                    int size = payload.getInt("size");
                    // With a total of zero or less, the records array is not read and an empty
                    // list is delivered.
                    if (total > 0) {
                        JSONArray array = payload.optJSONArray("records");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                CourseRoom course = ServerConfig.Holder.INSTANCE.parseCourse(json);
                                if (course != null) {
                                    courses.add(course);
                                }
                            }
                            // Sorting follows filtering and happens only when a records array was
                            // present, so the order comes from StartTimeComparator, not from the
                            // server.
                            Collections.sort(courses, StartTimeComparator.INSTANCE);
                        }
                    }
                    // The page count is total divided by size, rounded up: a total of 25 with a
                    // size of 10 gives 2, plus 1 for the remainder, so 3 pages; a total of 0 gives
                    // 0 pages.
                    PageInfo page = new PageInfo(current, total / size + (total % size != 0 ? 1 : 0));
                    handler.post(new CourseListNotifyTask(CoursePresenter.this, refresh, page, courses));
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(new ViewEnabler(CoursePresenter.this, refresh));
                }
            }
        });
    }

    /**
     * Works entirely on the calling thread: it may show a dialog or start an activity, so callers
     * pass a live activity.
     */
    public void enterCourse(Activity activity, CourseRoom course) {
        File sdDir = Environment.getExternalStorageDirectory();//获取SD卡根目录
        StatFs stat = new StatFs(sdDir.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long sdcardSize = blockSize * availableBlocks;
        // Two divisions by 1024 turn bytes into whole megabytes, rounding down: 4096-byte blocks
        // with 100000 of them free give 409600000 bytes, which is 390 MB and so below the limit.
        long mb = sdcardSize / 1024 / 1024;
        // Under 600 MB the join stops here: the dialog's confirm button only dismisses it, and no
        // activity is started.
        if (mb < 600) {
            TwoButtonDialog dialog = new TwoButtonDialog(activity, R.style.CommonDialog);
            String str = activity.getString(R.string.error_less_memory);
            dialog.setTitle(str);
            dialog.setConfirmListener(new DialogDismissListener(this, dialog));
            dialog.show();
            return;
        }
        try {
            // A missing SessionManager is only logged; the course still opens, but its course id
            // is not recorded.
            if (null != SessionManager.instance) {
                SessionManager.instance.setCourseId(course.courseId);
            } else {
                AppLog.error("error", " init wenspct waps failed, LogFileWriter.instance()");
            }
            Intent intent;
            //如果是class跳课堂
            if (TextUtils.equals(course.mode, "CLASS")) {
                intent = new Intent(activity, CourseActivity.class);
            } else {//否则跳会议
                intent = new Intent(activity, MeetingActivity.class);
            }
            JSONObject object = new JSONObject();
            ServerConfig config = ServerConfig.Holder.INSTANCE;
            object.put("uid", config.session.id);
            object.put("mirodexId", course.mirodexId);
            object.put("id", course.id);
            object.put("courseId", course.courseId);
            object.put("courseName", course.courseName);
            object.put("nickName", config.session.nickName);
            object.put("hostId", course.hostUid);
            object.put("hostName", course.hostName);
            object.put("mode", course.mode);
            object.put("inviteCode", course.inviteCode);
            object.put("password", course.password);
            object.put("hostName", course.hostName);
            object.put("inviteKey", course.inviteKey);
            object.put("roomType", course.roomType);
            object.put("startTime", course.startTime);
            object.put("endTime", course.endTime);
            object.put("privacy", course.privacy);
            // joinInfo is serialized with JsonUtils and parsed back, so connParam sits inside
            // crm_param as a nested JSON object, not as a quoted string.
            JSONObject shadow = new JSONObject(JsonUtils.toJson(course.joinInfo));
            object.put("connParam", shadow);
            // 传递给原来课堂进入时, 使用下列字段
            intent.putExtra("crm_param", object.toString());
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void joinClass(String meetId, String password) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = PolluxApi.joinMeeting(meetId, password);
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // A non-zero code goes to the view unchanged through
                    // ScheduleConflictNotifyTask, after a metrics upload that carries no meeting
                    // data.
                    if (code != 0) {
                        AppLog.error(tag, "joinClass is failed !!!");
                        MetricsReporter.uploadMetrics(3, 302, MetricsReporter.buildMeetingParams(null));
                        ServerConfig.Holder.INSTANCE.postServerError(result);
                        // Notify error to UI.
                        handler.post(new ScheduleConflictNotifyTask(CoursePresenter.this, code));
                        return;
                    }
                    JSONObject payload = new JSONObject(object.getString("result"));
                    // parseCourse can return null, or a course whose joinInfo was never set, so
                    // the null check below is the only guard before the view is notified.
                    CourseRoom course = parseCourse(CoursePresenter.this, payload);

                    MetricsReporter.uploadMetrics(3, 302, MetricsReporter.buildMeetingParams(course));
                    if (course != null) {
                        handler.post(new CourseDetailNotifyTask(CoursePresenter.this, course));
                    } else {
                        AppLog.error(tag, "joinClass, get course is null");
                        CommonUtils.showShortToast(CommonUtils.getStringById(R.string.http_join_failed));
                        handler.post(new ViewRefresher(CoursePresenter.this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.error(tag, "joinClass, request found error: " + e.getMessage());
                    CommonUtils.showShortToast(CommonUtils.getStringById(R.string.http_join_failed));
                    handler.post(new ViewRefresher(CoursePresenter.this));
                }
            }
        });
    }

    /**
     * Builds a CourseRoom from a join or create result: the shared parser reads the course fields,
     * then the nested payload.joinInfo.mirodexInfo object supplies the connection data. Callers
     * get null only when the shared parser returns null; if a required nested field is missing,
     * the exception is logged and the course comes back without joinInfo set here.
     */
    public static CourseRoom parseCourse(CoursePresenter owner, JSONObject payload) {
        CourseRoom course = null;
        try {
            course = ServerConfig.Holder.INSTANCE.parseCourse(payload);
            JSONObject connParam = payload.getJSONObject("payload");
            JSONObject joinInfo = connParam.getJSONObject("joinInfo");
            JSONObject mirodexInfo = joinInfo.getJSONObject("mirodexInfo");
            // The get* calls need their keys and throw when one is absent; the opt* calls below
            // return an empty string or 0 instead, so channelId and stageCount may be missing.
            String mirodexIp = mirodexInfo.getString("mirodexIp");
            int mirodexPort = mirodexInfo.getInt("mirodexPort");
            String mirodexInnerIp = mirodexInfo.getString("mirodexInnerIp");
            int mirodexInnerPort = mirodexInfo.getInt("mirodexInnerPort");

            String rnIp = mirodexInfo.getString("rnIp");
            int rnPort = mirodexInfo.getInt("rnPort");
            int rnType = mirodexInfo.getInt("rnType");
            String mirodexToken = mirodexInfo.getString("mirodexToken");
            String appToken = joinInfo.getString("token");
            String meetId = joinInfo.getString("meetId");
            String channelId = joinInfo.optString("channelId");
            int stageCount = joinInfo.optInt("stageCount");
            RoomServerInfo server = new RoomServerInfo(mirodexIp, mirodexPort, mirodexToken, appToken, meetId, channelId);
            server.serverPrivIP = mirodexInnerIp;
            server.serverPrivPort = mirodexInnerPort;
            server.rnIP = rnIp;
            server.rnPort = rnPort;
            server.rnType = rnType;
            server.stageCount = stageCount;
            course.joinInfo = server;
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(owner.tag, "parseJoinRoomCourse, found error: " + e.getMessage());
        }
        return course;
    }

}
