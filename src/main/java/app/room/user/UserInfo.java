/*
 * Room-side user record that adds local audio and video flags to the listener's user fields. Role
 * and permission checks read identity and state_bits on each call, so they always follow the
 * latest updateFrom.
 */
package app.room.user;

import app.mirodex.callback.MirodexListener;
import app.util.CommonUtils;

/**
 * 房间内的用户信息
 */
public class UserInfo extends MirodexListener.UserInfo {

    /**
     * 该用户是否自己的视频流
     */
    public boolean isVideoStart = false;

    /**
     * 该用户是否自己的音频流
     */
    public boolean isAudioStart = false;

    /**
     * 该用户是否关闭自己的视频流
     */
    public boolean isVideoMute = false;

    /**
     * 该用户是否关闭自己的音频流
     */
    public boolean isAudioMute = false;

    public int stageStateOpUid;

    public boolean isActive;

    public UserInfo() {}

    /**
     * Passes null to the parent constructor, then takes every shared field from user via
     * updateFrom.
     */
    public UserInfo(MirodexListener.UserInfo user) {
        super(null);
        this.updateFrom(user);
    }

    public boolean isTeacher() {
        return identity == 10;
    }

    public boolean isAssistant() {
        return identity == 9;
    }

    public boolean isHost() {
        return CommonUtils.hasFlag(state_bits, 16);
    }

    public boolean isOnStage() {
        return CommonUtils.hasFlag(state_bits, 2);
    }

    /**
     * The sense is inverted: bit 4096 set means the user may not speak, and bit 8192 likewise
     * blocks the camera.
     */
    public boolean canSpeak() {
        return !CommonUtils.hasFlag(state_bits, 4096);
    }

    public boolean canUseCamera() {
        return !CommonUtils.hasFlag(state_bits, 8192);
    }

    public boolean isScreenSharing() { return CommonUtils.hasFlag(state_bits, 128); }

    /**
     * Bit 64 is the pen authorisation the host grants, which lets the user edit objects others
     * drew.
     */
    public boolean hasEditPermission() {
        return CommonUtils.hasFlag(state_bits, 64);
    }

    /**
     * Copies only the six inherited fields, so the media flags, stageStateOpUid and isActive keep
     * their local values across refreshes.
     */
    public void updateFrom(MirodexListener.UserInfo user) {
        uid = user.uid;
        identity = user.identity;
        name = user.name;
        state_bits = user.state_bits;
        userTips = user.userTips;
        likes = user.likes;
    }
}
