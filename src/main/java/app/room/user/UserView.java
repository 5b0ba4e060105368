/*
 * Bundles a user's record with the head view and background image view that show it; it holds no
 * logic.
 */
package app.room.user;

import android.widget.ImageView;

import app.meeting.head.UserHeadView;

public class UserView {
    public UserInfo userInfo;
    public UserHeadView view;
    public ImageView bgView;

    public UserView(UserInfo userInfo, UserHeadView view, ImageView bgView) {
        this.userInfo = userInfo;
        this.view = view;
        this.bgView = bgView;
    }
}
