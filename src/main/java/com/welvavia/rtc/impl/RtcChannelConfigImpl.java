/*
 * Holds channel settings as a mutable data object: Java code fills it through the setters, and
 * native code reads it back through the getters marked CalledByNative and Keep.
 */
package com.welvavia.rtc.impl;

import video.pano.rtc.base.annotation.CalledByNative;
import video.pano.rtc.base.annotation.Keep;

//
//  The implementation of RtcChannelConfig data object.
//
public class RtcChannelConfigImpl
{
    public void setAttendeeID(int attendeeId) {
        mAttendeeId = attendeeId;
    }
    public void setToken(String token) {
        mToken = token;
    }
    public void setUserName(String userName) {
        mUserName = userName;
    }
    public void setMode_1v1(boolean mode_1v1) {
        mMode_1v1 = mode_1v1;
    }
    public void setServiceFlags(int serviceFlags) {
        mServiceFlags = serviceFlags;
    }
    public void setSubscribeAudioAll(boolean subscribeAudioAll) {
        mSubscribeAudioAll = subscribeAudioAll;
    }

    /**
     * Native code reads these getters by name and signature, so renaming them or changing their
     * return types breaks those reads.
     */
    @CalledByNative @Keep public int getAttendeeID() {
        return mAttendeeId;
    }
    @CalledByNative @Keep public String getToken() {
        return mToken;
    }
    @CalledByNative @Keep public String getUserName() {
        return mUserName;
    }
    @CalledByNative @Keep public boolean getMode_1v1() {
        return mMode_1v1;
    }
    @CalledByNative @Keep public int getServiceFlags() {
        return mServiceFlags;
    }
    @CalledByNative @Keep public boolean getSubscribeAudioAll() {
        return mSubscribeAudioAll;
    }

    /**
     * These defaults apply to any field whose setter is never called: attendee ID -1, empty token
     * and user name, 1v1 mode off, service flags 0, and subscription to all audio on.
     */
    private int mAttendeeId = -1;
    private String mToken = "";
    private String mUserName = "";
    private boolean mMode_1v1 = false;
    private int mServiceFlags = 0;
    private boolean mSubscribeAudioAll = true;
}
