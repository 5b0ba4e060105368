/*
 * Mutable holder for one course room: identifiers, course name, state and type strings, timing
 * values, host details, invite data, the server join details in joinInfo, a checked flag and an
 * integer privacy value.
 */
package app.net.cmd;

public class CourseRoom {
    public String id;
    public String courseId;
    public String courseName;
    public String state;
    public String type;
    public String password;
    public String mode;
    public long courseTime;
    public long startTime;
    public long endTime;
    public int mirodexId;
    public String inviteCode;
    public int hostUid;
    public String hostName;
    public String teacherPhoto;
    public String roomType;
    public RoomServerInfo joinInfo;
    public String inviteKey;
    public boolean isChecked;
    public int privacy;//隐私标识

    /**
     * The constructor sets sixteen of the twenty fields; courseTime, joinInfo, isChecked and
     * privacy keep their defaults (0, null, false, 0) until assigned directly.
     */
    public CourseRoom(String id, String courseId, String courseName, String state, String type, String password, String mode, long startms, long endms, int mirodexId, String inviteCode, int hostUid,
                      String hostName, String teacherPhoto, String roomType, String inviteKey) {
        this.id = id;
        this.courseId = courseId;
        this.courseName = courseName;
        this.state = state;
        this.type = type;
        this.password = password;
        this.mode = mode;
        // The startms and endms arguments land in startTime and endTime, not in courseTime.
        this.startTime = startms;
        this.endTime = endms;
        this.mirodexId = mirodexId;
        this.inviteCode = inviteCode;
        this.hostUid = hostUid;
        this.hostName = hostName;
        this.teacherPhoto = teacherPhoto;
        this.roomType = roomType;
        this.inviteKey = inviteKey;
    }
}
