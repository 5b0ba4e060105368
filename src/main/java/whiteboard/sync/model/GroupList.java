/*
 * Plain holder for a list of GroupInfo entries.
 */
package whiteboard.sync.model;

import java.util.List;

public class GroupList {
    public List<GroupInfo> groups;
}
