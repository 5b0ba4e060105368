/*
 * Creates an instant meeting on the calling thread, turns the result into a CourseRoom with
 * CoursePresenter.parseCourse and posts it to the view. Metrics with 3 and 300 are uploaded for
 * both outcomes, with no meeting data when the request is rejected.
 */
package app.account.presenter;

import org.json.JSONObject;

import app.core.ServerConfig;
import app.metrics.MetricsReporter;
import app.metrics.PolluxApi;
import app.net.cmd.CourseRoom;
import app.mirodex.callback.AppLog;

/**
 * Creates a quick class and notifies the view.
 */
public class QuickClassTask implements Runnable {
    public final CoursePresenter presenter;

    public QuickClassTask(CoursePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        try {
            String result = PolluxApi.createInstantMeeting();
            JSONObject object = new JSONObject(result);
            // A non-zero code is logged and reported, but the view gets no callback.
            if (object.getInt("code") != 0) {
                AppLog.error(presenter.tag, "createQuickClass is failed !!!");
                ServerConfig.Holder.INSTANCE.postServerError(result);
                MetricsReporter.uploadMetrics(3, 300, MetricsReporter.buildMeetingParams(null));
                return;
            }
            JSONObject payload = new JSONObject(object.getString("result"));
            CourseRoom course = CoursePresenter.parseCourse(presenter, payload);
            MetricsReporter.uploadMetrics(3, 300, MetricsReporter.buildMeetingParams(course));
            // A null course is only logged, and the view is not told.
            if (course != null) {
                // Notify result to UI.
                presenter.handler.post(new QuickClassNotifyTask(this, course));
            } else {
                AppLog.error(presenter.tag, "createQuickClass, get course is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(presenter.tag, "createQuickClass, request found error: " + e.getMessage());
        }
    }
}
