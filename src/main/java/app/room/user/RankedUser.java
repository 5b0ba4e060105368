/*
 * Copies six profile fields from a listener user into a ranking entry; avatarUrl and ranking start
 * as null and 0 for the caller to set.
 */
package app.room.user;

import app.mirodex.callback.MirodexListener;

public class RankedUser extends MirodexListener.UserInfo {
    public RankedUser(MirodexListener.UserInfo user) {
        this.uid = user.uid;
        this.identity = user.identity;
        this.name = user.name;
        this.state_bits = user.state_bits;
        this.userTips = user.userTips;
        this.likes = user.likes;
    }

    public String avatarUrl;
    public int ranking;
}
