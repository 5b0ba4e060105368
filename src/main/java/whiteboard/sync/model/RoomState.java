package whiteboard.sync.model;

import app.board.util.UserData;

/**
 * Room limits along with the current group and user.
 */
public class RoomState {
    public int roomLimits;
    public GroupInfo group;
    public UserData.UserInfo userInfo;
}
