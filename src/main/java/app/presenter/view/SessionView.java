package app.presenter.view;

import app.net.cmd.CourseRoom;
import app.net.cmd.PageInfo;
import app.presenter.BaseView;

import java.util.List;

import org.json.JSONObject;

/**
 * Callbacks for session loading, single items, paged lists and raw JSON results.
 * A screen overrides only the callbacks it shows; the others do nothing.
 */
public interface SessionView extends BaseView {
    default void onLoading() {
    }

    default void onFlag(boolean flag) {
    }

    default void onIndex(int code) {
    }

    default void onCount(int value) {
    }

    default void onItem(CourseRoom item) {
    }

    default void onItemUpdate(CourseRoom room) {
    }

    default void onList(boolean success, PageInfo page, List<CourseRoom> rooms) {
    }

    default void onJson(boolean flag, JSONObject result) {
    }

    default void onDone() {
    }
}
