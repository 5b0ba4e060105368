/*
 * Sends one request for the given course ids on the calling thread and always posts a
 * ProgressNotifier with the resulting code through the presenter's handler. A single id uses the
 * single-id call with that id cast to String; more than one id uses the list call.
 */
package app.account.presenter;

import java.util.List;

import org.json.JSONObject;

import app.core.ServerConfig;
import app.metrics.PolluxApi;
import app.mirodex.callback.AppLog;

/**
 * Delete course network task.
 */
public class DeleteCourseTask implements Runnable {
    public final CoursePresenter presenter;
    public final List courseIds;

    public DeleteCourseTask(CoursePresenter presenter, List courseIds) {
        this.presenter = presenter;
        this.courseIds = courseIds;
    }

    @Override
    public void run() {
        // The code stays -1 whenever no response is parsed, including for an empty id list, where
        // no request is made and parsing the null result throws.
        int code = -1;
        String result = null;
        try {
            if (courseIds.size() == 1) {
                result = PolluxApi.getSingleMeeting((String) courseIds.get(0));
            } else if (courseIds.size() > 1) {
                result = PolluxApi.getMeetingsByIds(courseIds);
            }
            code = new JSONObject(result).getInt("code");
            if (code != 0) {
                AppLog.error(presenter.tag, "deleteSingleCourse is failed !!!");
                ServerConfig.Holder.INSTANCE.postServerError(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Notify result to UI.
            presenter.handler.post(new ProgressNotifier(this, code));
        }
    }
}
