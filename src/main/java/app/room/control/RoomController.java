package app.room.control;

import app.net.cmd.DrawCommand;

import com.welvavia.crm.room.coursewares.CoursewaresView;
import com.welvavia.crm.room.tools.RoomToolsView;

/**
 * Room control surface used by the room views. Its tools and courseware views are reached through
 * getters. Default methods do nothing and answer false or 0, for controllers without that
 * feature.
 */
public interface RoomController {
    default void setUserMuted(int uid, boolean muted) {
    }

    default void setPageNumber(int page) {
    }

    /**
     * Callers such as the big-head removal skip their changes while this returns true.
     */
    default boolean isRecording() {
        return false;
    }

    CoursewaresView getCoursewaresView();

    void setRecording(boolean recording);

    default void sendData(byte[] data) {
    }

    boolean isLocked();

    default void setLayout(int layout) {
    }

    void addPendingBoardObject(DrawCommand.BoardDetail boardDetail);

    void setMuted(boolean muted);

    void updateStatus(int status, int value, int extra);

    boolean isSharing();

    boolean isPlaying();

    default void setVideoState(int uid, boolean enabled, int err, int reason) {
    }

    void setMicOn(int uid, boolean on);

    /**
     * The users and msgId arguments are passed through unchanged; the payload is raw bytes.
     */
    void sendMessage(int users, long msgId, byte[] data);

    void setCameraOn(int uid, boolean on);

    default int getCount() {
        return 0;
    }

    default void reset() {
    }

    RoomToolsView getToolsView();

    /**
     * Called after the local user raised a hand and the request was sent.
     */
    default void onHandUp() {
    }
}
