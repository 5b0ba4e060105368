/*
 * Bundles a room limit value with the current GroupInfo and user info.
 */
package whiteboard.sync.model;

import app.mirodex.callback.MirodexListener;

public class RoomState {
    public int roomLimits;
    public GroupInfo group;
    public MirodexListener.UserInfo userInfo;
}
