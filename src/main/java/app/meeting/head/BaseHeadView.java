/*
 * Abstract frame layout for one user's video tile that stores the shown user's id and a sensor
 * flag, and leaves the render view to subclasses through getRtcView.
 */
package app.meeting.head;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.room.user.UserInfo;

import com.welvavia.avsdk.AppRtcView;

public abstract class BaseHeadView extends FrameLayout {
    public boolean sensorEnabled;
    /**
     * -1 means no user is bound. It is the initial value, and bindUser stores it for a null user.
     */
    public int uid = -1;

    public abstract AppRtcView getRtcView();

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setSensor(boolean sensorEnabled) {
        this.sensorEnabled = sensorEnabled;
    }

    public void bindUser(UserInfo userInfo, boolean refresh) {
        if (userInfo != null) {
            setUid(userInfo.uid);
        } else {
            setUid(-1);
        }
    }

    public BaseHeadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    public BaseHeadView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
