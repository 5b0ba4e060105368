/*
 * Plain data holder for one group's id, name, and update and action type codes.
 */
package whiteboard.sync.model;

public class GroupInfo {
    public int groupId;
    public int updateType;
    public int actionType;
    public String groupName;
}
