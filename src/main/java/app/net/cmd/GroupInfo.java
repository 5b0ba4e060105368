/*
 * Holds a group id, group name and course time, all set by the constructor.
 */
package app.net.cmd;

public class GroupInfo {
    public int groupId;
    public String groupName;
    public long courseTime;

    public GroupInfo(int groupId, String groupName,long courseTime) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.courseTime = courseTime;
    }
}
