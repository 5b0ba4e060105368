package app.presenter.view;

import app.net.cmd.CourseRoom;
import app.net.cmd.PageInfo;
import app.presenter.BaseView;

import java.util.List;

import org.json.JSONObject;

/**
 * Callbacks for session loading, single items, paged lists and raw JSON results.
 */
public interface SessionView extends BaseView {
    void onLoading();

    void onFlag(boolean flag);

    void onIndex(int code);

    void onCount(int value);

    void onItem(CourseRoom item);

    void onItemUpdate(CourseRoom room);

    void onList(boolean success, PageInfo page, List<CourseRoom> rooms);

    void onJson(boolean flag, JSONObject result);

    void onDone();
}
