/*
 * Mutable holder of a user's account data: tokens, identity and contact fields, settings codes,
 * area and level, and membership values. isLevelTwo tests the level.
 */
package app.net.cmd;

public class UserProfile {
    public String token;
    public String refreshToken;
    public String id;
    public String nickName;
    public String phone;
    public String password;
    public String avatar;
    public String pusher;
    public int    meetModel;
    public int    meetModelModify;
    public int    area;
    public int    level;

    public String ssoIdentity;
    public int privacy;
    public String email;
    public long vipValidTime;
    public boolean vipLicenseAssigned;
    public int classMemberCount;
    public int classDuration;

    /**
     * Leaves every field at its default: null strings, 0 numbers, false flag.
     */
    public UserProfile() {
    }

    /**
     * Sets the first twelve fields; ssoIdentity, privacy, email, vipValidTime, vipLicenseAssigned,
     * classMemberCount and classDuration stay null, 0 or false.
     */
    public UserProfile(String token, String refreshToken, String id,
                       String nickName, String phone, String password,
                       String avatar, String pusher, int meetModel, int meetModelModify, int area, int level) {
        this.token = token;
        this.refreshToken = refreshToken;
        this.id = id;
        this.nickName = nickName;
        this.phone = phone;
        this.password = null;// the password argument is not kept
        this.avatar = avatar;
        this.pusher = pusher;
        this.meetModel = meetModel;
        this.meetModelModify = meetModelModify;
        this.area = area;
        this.level = level;
    }

    /**
     * True only when level is exactly 2; a profile from the no-arg constructor has level 0 and
     * gives false.
     */
    public boolean isLevelTwo() {
        return this.level == 2;
    }
}
