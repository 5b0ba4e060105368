/*
 * Posts a course schedule as JSON to the pollux/meet/schedule endpoint on the calling thread and
 * reports to the view through the presenter's handler. Outcomes are reported with
 * MetricsReporter.reportLogin, true on success and false on a non-zero code; exceptions post the
 * shared request-failed toast instead.
 */
package app.account.presenter;

import org.json.JSONObject;

import app.core.ServerConfig;
import app.metrics.MetricsReporter;
import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;

/**
 * Schedule course network task.
 */
public class ScheduleCourseTask implements Runnable {
    public final CoursePresenter presenter;
    public final JSONObject courseJson;

    public ScheduleCourseTask(CoursePresenter presenter, JSONObject courseJson) {
        this.presenter = presenter;
        this.courseJson = courseJson;
    }

    @Override
    public void run() {
        try {
            ServerConfig config = ServerConfig.Holder.INSTANCE;
            String result = PolluxApi.postJson(config.apiUrl() + "pollux/meet/schedule", PolluxApi.authHeaders(), courseJson.toString());
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            if (code != 0) {
                AppLog.error(presenter.tag, "scheduleCourse is failed !!!");
                MetricsReporter.reportLogin(courseJson, false);
                config.postServerError(result);
                // Only code 40001 reaches the view: the result.room object gets result.adjust
                // added (0 when absent) and goes to ScheduleResultNotifyTask, while other non-zero
                // codes end here without a callback.
                if (code == 40001) {
                    long adjust = object.getJSONObject("result").optLong("adjust");
                    JSONObject room = object.getJSONObject("result").getJSONObject("room");
                    room.put("adjust", adjust);
                    presenter.handler.post(new ScheduleResultNotifyTask(this, room));
                }
                return;
            }
            MetricsReporter.reportLogin(courseJson, true);
            // Notify result to UI.
            presenter.handler.post(new ScheduleSuccessTask(this));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(presenter.tag, "scheduleCourse, request found error: " + e.getMessage());
            presenter.handler.post(RequestFailToast.instance);
        }
    }
}
