/*
 * Plain holder for a list of integer entries under users.
 */
package whiteboard.sync.model;

import java.util.List;

public class UserList {
    public List<Integer> users;
}
