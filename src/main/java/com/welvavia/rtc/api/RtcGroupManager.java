package com.welvavia.rtc.api;

/**
 * RTC group manager interface
 */
public interface RtcGroupManager {
    /**
     * Configuration used when joining a group
     */
    class GroupConfig {
        /**
         * Self user data in the group
         */
        public String userData;
    }

    /**
     * Describes a user reported in a group join indication; userData is the value that user
     * supplied in GroupConfig when joining.
     */
    class UserInfo {
        /**
         * The group user id
         */
        public long userId;

        /**
         * The group user data
         */
        public String userData;
    }

    /**
     * Group events for the whole manager; every callback names its groupId, so one implementation
     * can serve all groups the user is in or observes.
     */
    interface Callback {
        /**
         * Notify join the group result
         *
         * @param groupId
         * @param result
         */
        void onGroupJoinConfirm(String groupId, Constants.QResult result);

        /**
         * Notify other user join the group indication
         *
         * @param groupId
         * @param userInfo
         */
        void onGroupUserJoinIndication(String groupId, UserInfo userInfo);

        /**
         * Notify leave the group result
         *
         * @param groupId
         * @param result
         */
        void onGroupLeaveIndication(String groupId, Constants.QResult result);

        /**
         * Notify other user leave the group indication
         *
         * @param groupId
         * @param userId
         * @param reason
         */
        void onGroupUserLeaveIndication(String groupId, long userId, final Constants.QResult reason);

        /**
         * Notify the user has been invited into the group
         *
         * @param groupId
         * @param userId
         */
        void onGroupInviteIndication(String groupId, long userId);

        /**
         * Notify the group dismiss result
         *
         * @param groupId
         * @param result
         */
        void onGroupDismissConfirm(String groupId, Constants.QResult result);

        /**
         * Notify the default group updated
         *
         * @param groupId
         */
        void onGroupDefaultUpdateIndication(String groupId);

        /**
         * Notify the group observe or unobserve result
         *
         * @param groupId
         * @param result
         */
        void onGroupObserveConfirm(String groupId, Constants.QResult result);
    }

    /**
     * Set the group manager callback
     *
     * @param callback
     * @return
     */
    Constants.QResult setCallback(Callback callback);

    /**
     * Join a group
     *
     * @param groupId
     * @param config
     * @return
     */
    Constants.QResult joinGroup(String groupId, GroupConfig config);

    /**
     * Leave a group
     *
     * @param groupId
     * @return
     */
    Constants.QResult leaveGroup(String groupId);

    /**
     * Dismiss a group
     *
     * @param groupId
     * @return
     */
    Constants.QResult dismissGroup(String groupId);

    /**
     * Set which group the audio stream will send to
     *
     * @param groupId
     * @return
     */
    Constants.QResult setDefaultGroup(String groupId);

    /**
     * Subscribe the audio stream of a specified group
     *
     * @param groupId
     * @return
     */
    Constants.QResult subscribeGroup(String groupId);

    /**
     * Unsubscribe the audio stream of a specified group
     *
     * @param groupId
     * @return
     */
    Constants.QResult unsubscribeGroup(String groupId);

    /**
     * Observe the user join/leave indication of a specified group
     *
     * @param groupId
     * @return
     */
    Constants.QResult observeGroup(String groupId);

    /**
     * Unobserve the user join/leave indication of a specified group
     *
     * @param groupId
     * @return
     */
    Constants.QResult unobserveGroup(String groupId);

    /**
     * Observe the user join/leave indication of all group
     *
     * @return
     */
    Constants.QResult observeAllGroups();

    /**
     * Unobserve the user join/leave indication of all group
     *
     * @return
     */
    Constants.QResult unobserveAllGroups();

    /**
     * Invite other user in to current group
     *
     * @param groupId
     * @param users
     * @return
     */
    Constants.QResult inviteGroupUsers(String groupId, long[] users);
}
