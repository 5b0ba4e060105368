/*
 * Plain holder for one room's ids, invite data, times, connection parameters, host and course
 * details; it has no logic, and unset fields stay null or 0.
 */
package app.room.user;

import app.net.cmd.RoomServerInfo;

public class RoomInfo {
    public String id;
    public String inviteCode;
    public String inviteKey;
    public long startTime;
    public long endTime;
    public RoomServerInfo connParam;
    public String mode;
    public int hostId;
    public int privacy;
    public String roomType;
    public long mirodexId;
    public String courseId;
    public String courseName;
    public String nickName;
    public int uid;
    public String password;
    public String hostName;
}
