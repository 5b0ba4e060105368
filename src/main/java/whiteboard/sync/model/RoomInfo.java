/*
 * Plain data holder for a room's group, teacher name, state, audio flag and timing values.
 */
package whiteboard.sync.model;

public class RoomInfo {
    public int groupId;
    public String teacherName;
    public int groupState;
    public int syncAudio;
    public long startTime;
    public int startSeconds;
    public int countDownEndSeconds;
}
