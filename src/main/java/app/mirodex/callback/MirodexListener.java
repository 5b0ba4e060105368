/*
 * Besides the listener callbacks, declares UserInfo, a mutable holder for one user's fields that
 * can be filled from a JSON string.
 */
package app.mirodex.callback;

import android.text.TextUtils;

import org.json.JSONObject;

import common.text.StringUtils;

/**
 * Callback surface whose calls the SDK tasks deliver. Each task checks for null first, so an
 * implementation is not called when none is registered. Every method is a no-op by default, so a
 * room screen overrides only the events it shows.
 */
public interface MirodexListener {
    default void onNotice(String text) {
    }

    default void onLoopcast(boolean enabled) {
    }

    default void onCoursewareMessage(int value, byte[] data) {
    }

    default void showAnsweredState() {
    }

    default void onFailover(int value) {
    }

    default void onCodeOnly(int value) {
    }

    default void onMyAnswers(int value, String text) {
    }

    default void removeWidget(int value) {
    }

    default void onDisconnect() {
    }

    default void onKickedOut() {
    }

    default void onKvOp(int type, long value, int first, int second, byte[] data) {
    }

    default void onKvSync(int type, long value, int first, int second, byte[] data) {
    }

    default void onCtrlMessage(int first, int second, int third, byte[] data, int extra) {
    }

    default void onClassOver(int value) {
    }

    default void onInt(int value) {
    }

    default void onIntArrays(int value, int[] firstArray, int[] secondArray) {
    }

    default void onErrorNotify(int value) {
    }

    default void onShareStopped(int first, int second) {
    }

    default void showAnswerView(int value, String text) {
    }

    default void onAtomicIdNotify(int first, int second, int third) {
    }

    default void onUserRemoved(UserInfo userInfo) {
    }

    default void onName(String text) {
    }

    default void showDice(int value) {
    }

    default void onWaitRoomChatMessage(int first, int second, int third, byte[] data) {
    }

    default void onCoursewareData(int first, int second, byte[] data) {
    }

    default void onChatMessage(int first, int second, int third, byte[] data) {
    }

    default void showCountdownView(int first, int second) {
    }

    default void onStop() {
    }

    default void onString(String text) {
    }

    default void onText(String text) {
    }

    default void onRaceStateChanged(String text) {
    }

    default void onTextB(String text) {
    }

    default void onToken(String text) {
    }

    default void onRoomStateChanged(int first, int second, int third) {
    }

    default void onScreenShareRequest(int first, int second, int third) {
    }

    default void onUserStateNotify(int first, int second, int third) {
    }

    default void onConnected(int first, int second, int third, UserInfo userInfo) {
    }

    default void onUserAdded(UserInfo userInfo) {
    }

    /**
     * Holds one user's fields as public mutable state, with no validation of ranges or bits.
     */
    public static class UserInfo {
        public int identity;
        public int likes;
        public String name;
        public int state_bits;
        public int uid;
        public int userTips;

        /**
         * Leaves every int at 0 and name at null.
         */
        public UserInfo() {
        }

        /**
         * Parses a JSON object string. Null or empty input returns early, so all fields keep their
         * defaults.
         */
        public UserInfo(String str) {
            if (TextUtils.isEmpty(str)) {
                return;
            }
            // A missing key gives 0 through optInt and an empty string through optString. For
            // example, {"uid":7,"name":"a"} sets uid to 7 and name to "a" and leaves identity,
            // likes, state_bits and userTips at 0.
            try {
                JSONObject jSONObject = new JSONObject(str);
                this.uid = jSONObject.optInt("uid");
                jSONObject.optInt("groupid");
                this.identity = jSONObject.optInt("identity");
                this.name = jSONObject.optString("name");
                this.state_bits = jSONObject.optInt("state_bits");
                this.userTips = jSONObject.optInt("userTips");
                this.likes = jSONObject.optInt("likes");
            } catch (Exception e) {
                // Malformed JSON makes the JSONObject constructor throw before any field is
                // assigned, so every field stays at its default. The error and the raw body are
                // logged under the tag "dev".
                AppLog.error("dev", StringUtils.newBuilder("parse json user info error: ").append(e.toString()).append(", body: ").append(str).toString());
            }
        }
    }
}
