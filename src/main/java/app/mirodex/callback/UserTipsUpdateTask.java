/*
 * Applies a new userTips bit set for one user to the user state held by the RoomController, then
 * refreshes only the views whose bits changed. The listener must be a RoomController, or the cast
 * throws. A user missing from roomManager.userStates, or an unchanged value, makes the task do
 * nothing.
 */
package app.mirodex.callback;

import app.classroom.RoomController;
import app.room.user.UserInfo;
import app.util.CommonUtils;
import com.welvavia.mirodex.PanoMirodexSdk;

public final class UserTipsUpdateTask implements Runnable {

    public final PanoMirodexSdk sdk;

    public final int userId;

    public final int userTips;

    public UserTipsUpdateTask(PanoMirodexSdk panoMirodexSdk, int userId, int userTips) {
        this.sdk = panoMirodexSdk;
        this.userId = userId;
        this.userTips = userTips;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PanoMirodexSdk panoMirodexSdk = this.sdk;
        int userId = this.userId;
        int newTips = this.userTips;
        MirodexListener mirodexListener = panoMirodexSdk.listener;
        if (mirodexListener != null) {
            RoomController roomController = (RoomController) mirodexListener;
            UserInfo userInfo = roomController.roomManager.userStates.get(userId);
            if (userInfo != null) {
                int oldTips = userInfo.userTips;
                // Equal values stop here, so a repeated update triggers no refresh.
                if (newTips != oldTips) {
                    // bits that differ between the old and the new tips
                    int changed = oldTips ^ newTips;
                    // Stored before the callbacks, so the userInfo passed to onUserUpdated already
                    // carries the new tips.
                    userInfo.userTips = newTips;
                    boolean hasFlag = CommonUtils.hasFlag(changed, 32);
                    if (hasFlag) {
                        roomController.updateShareHint();
                    }
                    // For example, old 5 and new 33 give changed 36, which contains bits 4 and 32
                    // but not 1 or 2. That runs updateShareHint, then onUserUpdated.
                    if (CommonUtils.hasFlag(changed, 2) || CommonUtils.hasFlag(changed, 4) || CommonUtils.hasFlag(changed, 1)) {
                        roomController.onUserUpdated(userInfo);
                    }
                }
            }
        }
    }
}
