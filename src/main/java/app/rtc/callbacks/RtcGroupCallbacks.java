/*
 * Static group-event hooks that take a group manager callback plus a group id, result, count or
 * user details; each body is empty, so nothing is forwarded or stored.
 */
package app.rtc.callbacks;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcGroupManager;

public final class RtcGroupCallbacks {

    public static void onGroupCreated(RtcGroupManager.Callback callback, String groupId) {}

    public static void onGroupDismissResult(RtcGroupManager.Callback callback,
            String groupId, Constants.QResult result) {}

    public static void onGroupJoinResult(RtcGroupManager.Callback callback, String groupId,
            Constants.QResult result) {}

    public static void onGroupLeaveResult(RtcGroupManager.Callback callback, String groupId,
            Constants.QResult result) {}

    /**
     * count is a long that passes through unused, so zero or negative counts need no special
     * handling here.
     */
    public static void onGroupMemberCount(RtcGroupManager.Callback callback, String groupId,
            long count) {}

    public static void onGroupMessageResult(RtcGroupManager.Callback callback, String groupId,
            Constants.QResult result) {}

    /**
     * Unlike its siblings, this takes a userId rather than a groupId, plus a numeric enter result
     * next to the QResult.
     */
    public static void onGroupUserAdded(RtcGroupManager.Callback callback, String userId,
            long enterChannelResult, Constants.QResult result) {}

    public static void onGroupUserInfo(RtcGroupManager.Callback callback, String groupId,
            RtcGroupManager.UserInfo userInfo) {}
}
