/*
 * Connects the group API to a native engine in both directions. Outgoing requests pass the stored
 * native handle to a public native method and turn its int result into a Constants.QResult.
 * Incoming events arrive at the CalledByNative methods, which convert int error codes with
 * QResult.valueOf, wrap join details in a RtcGroupManager.UserInfo and forward everything to the
 * stored callback. setCallback both stores that callback and registers this object with the native
 * side for events. Until a callback is stored, each event is dropped.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcGroupManager;

import video.pano.rtc.base.annotation.CalledByNative;

public class RtcGroupMgrImpl implements RtcGroupManager
{
    /**
     * The handle is passed as the first argument to every native method and must stay valid for as
     * long as this manager is used.
     */
    public RtcGroupMgrImpl(long rawHandle)
    {
        mNativeHandle = rawHandle;
    }

    @CalledByNative
    public void onGroupDefaultUpdateIndication(String groupId)
    {
        if (mCallback != null)
        {
            mCallback.onGroupDefaultUpdateIndication(groupId);
        }
    }

    /**
     * Events that carry an err value convert it to a QResult here, so callbacks receive the enum
     * rather than the raw int.
     */
    @CalledByNative
    public void onGroupDismissConfirm(String groupId, int err)
    {
        if (mCallback != null)
        {
            mCallback.onGroupDismissConfirm(groupId, Constants.QResult.valueOf(err));
        }
    }

    @CalledByNative
    public void onGroupInviteIndication(String groupId, long inviterId)
    {
        if (mCallback != null)
        {
            mCallback.onGroupInviteIndication(groupId, inviterId);
        }
    }

    @CalledByNative
    public void onGroupJoinConfirm(String groupId, int err)
    {
        if (mCallback != null)
        {
            mCallback.onGroupJoinConfirm(groupId, Constants.QResult.valueOf(err));
        }
    }

    @CalledByNative
    public void onGroupLeaveIndication(String groupId, int err)
    {
        if (mCallback != null)
        {
            mCallback.onGroupLeaveIndication(groupId, Constants.QResult.valueOf(err));
        }
    }

    @CalledByNative
    public void onGroupObserveConfirm(String groupId, int err)
    {
        if (mCallback != null)
        {
            mCallback.onGroupObserveConfirm(groupId, Constants.QResult.valueOf(err));
        }
    }

    /**
     * Builds the UserInfo only when a callback exists, copying the native user ID and user data
     * into it.
     */
    @CalledByNative
    public void onGroupUserJoinIndication(String groupId, long userId, String userData)
    {
        if (mCallback != null)
        {
            RtcGroupManager.UserInfo info = new RtcGroupManager.UserInfo();
            info.userId = userId;
            info.userData = userData;
            mCallback.onGroupUserJoinIndication(groupId, info);
        }
    }

    @CalledByNative
    public void onGroupUserLeaveIndication(String groupId, long userId, int err)
    {
        if (mCallback != null)
        {
            mCallback.onGroupUserLeaveIndication(groupId, userId, Constants.QResult.valueOf(err));
        }
    }

    //
    // RtcGroupMgr
    //

    @Override
    public Constants.QResult dismissGroup(String groupId)
    {
        return Constants.QResult.valueOf(dismissGroup(mNativeHandle, groupId));
    }

    /**
     * The invitees array is handed to native code as is; its contents are not checked here.
     */
    @Override
    public Constants.QResult inviteGroupUsers(String groupId, long[] invitees)
    {
        return Constants.QResult.valueOf(inviteGroupUsers(mNativeHandle, groupId, invitees));
    }

    /**
     * Only config.userData reaches the native call. A null config throws NullPointerException
     * before the native call.
     */
    @Override
    public Constants.QResult joinGroup(String groupId, RtcGroupManager.GroupConfig config)
    {
        return Constants.QResult.valueOf(joinGroup(mNativeHandle, groupId, config.userData));
    }

    @Override
    public Constants.QResult leaveGroup(String groupId)
    {
        return Constants.QResult.valueOf(leaveGroup(mNativeHandle, groupId));
    }

    @Override
    public Constants.QResult observeAllGroups()
    {
        return Constants.QResult.valueOf(observeAllGroups(mNativeHandle));
    }

    @Override
    public Constants.QResult observeGroup(String groupId)
    {
        return Constants.QResult.valueOf(observeGroup(mNativeHandle, groupId));
    }

    /**
     * The Java field is set before native registration, so an event sent right after registering
     * already finds the callback. The returned result is that of the native registration, and the
     * field stays set even when registration fails.
     */
    @Override
    public Constants.QResult setCallback(RtcGroupManager.Callback callback)
    {
        mCallback = callback;
        return Constants.QResult.valueOf(setCallback(mNativeHandle, this));
    }

    @Override
    public Constants.QResult setDefaultGroup(String groupId)
    {
        return Constants.QResult.valueOf(setDefaultGroup(mNativeHandle, groupId));
    }

    @Override
    public Constants.QResult subscribeGroup(String groupId)
    {
        return Constants.QResult.valueOf(subscribeGroup(mNativeHandle, groupId));
    }

    @Override
    public Constants.QResult unobserveAllGroups()
    {
        return Constants.QResult.valueOf(unobserveAllGroups(mNativeHandle));
    }

    @Override
    public Constants.QResult unobserveGroup(String groupId)
    {
        return Constants.QResult.valueOf(unobserveGroup(mNativeHandle, groupId));
    }

    @Override
    public Constants.QResult unsubscribeGroup(String groupId)
    {
        return Constants.QResult.valueOf(unsubscribeGroup(mNativeHandle, groupId));
    }

    //
    // Native interfaces
    //
    public native int dismissGroup(long raw, String groupId);
    public native int inviteGroupUsers(long raw, String groupId, long[] invitees);
    public native int joinGroup(long raw, String groupId, String userData);
    public native int leaveGroup(long raw, String groupId);
    public native int observeAllGroups(long raw);
    public native int observeGroup(long raw, String groupId);
    public native int setCallback(long raw, Object objCallback);
    public native int setDefaultGroup(long raw, String groupId);
    public native int subscribeGroup(long raw, String groupId);
    public native int unobserveAllGroups(long raw);
    public native int unobserveGroup(long raw, String groupId);
    public native int unsubscribeGroup(long raw, String groupId);

    //
    // Members
    //
    private final long mNativeHandle;
    private RtcGroupManager.Callback mCallback;
}
