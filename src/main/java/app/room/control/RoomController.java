package app.room.control;

import app.net.cmd.DrawCommand;

import com.welvavia.crm.room.coursewares.CoursewaresView;
import com.welvavia.crm.room.tools.RoomToolsView;

/**
 * Room control surface used by the room views. Its tools and courseware views are reached through
 * getters.
 */
public interface RoomController {
    void setUserMuted(int uid, boolean muted);

    void setPageNumber(int page);

    /**
     * Callers such as the big-head removal skip their changes while this returns true.
     */
    boolean isRecording();

    CoursewaresView getCoursewaresView();

    void setRecording(boolean recording);

    void sendData(byte[] data);

    boolean isLocked();

    void setLayout(int layout);

    void setListener(DrawCommand.BoardDetail listener);

    void setMuted(boolean muted);

    void updateStatus(int status, int value, int extra);

    boolean isSharing();

    boolean isPlaying();

    void setVideoState(int uid, boolean enabled, int err, int reason);

    void setCameraOn(int uid, boolean on);

    /**
     * The users and msgId arguments are passed through unchanged; the payload is raw bytes.
     */
    void sendMessage(int users, long msgId, byte[] data);

    void setSpeaker(int uid, boolean on);

    int getCount();

    void reset();

    RoomToolsView getToolsView();
}
