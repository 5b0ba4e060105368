/*
 * Hands the room JSON from a schedule rejected with code 40001 to the view's onJson, always with
 * true as the flag, and skips the call when no view is attached.
 */
package app.account.presenter;

import org.json.JSONObject;

/**
 * Passes the room returned by a failed schedule to the view.
 */
public final class ScheduleResultNotifyTask implements Runnable {
    public final ScheduleCourseTask task;
    public final JSONObject result;

    public ScheduleResultNotifyTask(ScheduleCourseTask task, JSONObject result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        ScheduleCourseTask t = task;
        JSONObject r = result;
        if (t.presenter.getView() != null) {
            t.presenter.getView().onJson(true, r);
        }
    }
}
