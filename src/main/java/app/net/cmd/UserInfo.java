/*
 * Plain record of a user's id, current page, identity code and name, filled by its single
 * four-argument constructor.
 */
package app.net.cmd;

public class UserInfo {
    public int uid;
    public int page;
    public int identity;
    public String name;
    
    public UserInfo(int userId, int pageNo, int id, String name) {
        this.uid = userId;
        this.page = pageNo;
        this.identity = id;
        this.name = name;
    }
}
