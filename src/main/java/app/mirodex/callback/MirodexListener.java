package app.mirodex.callback;

import android.text.TextUtils;

import org.json.JSONObject;

import common.text.StringUtils;

/**
 * Callback surface whose calls the SDK tasks deliver. Each task checks for null first, so an
 * implementation is not called when none is registered.
 */
public interface MirodexListener {
    void onBytes(int value, byte[] data);

    void onClosing();

    void onCode(int value);

    void onCodeOnly(int value);

    void onCodeText(int value, String text);

    void onCount(int value);

    void onEvent();

    void onEventB();

    void onFrame(int type, long value, int first, int second, byte[] data);

    void onFrameData(int type, long value, int first, int second, byte[] data);

    void onFrameExtra(int first, int second, int third, byte[] data, int extra);

    void onIndex(int value);

    void onInt(int value);

    void onIntArrays(int value, int[] firstArray, int[] secondArray);

    void onIntB(int value);

    void onIntPair(int first, int second);

    void onIntText(int value, String text);

    void onIntTriple(int first, int second, int third);

    void onItem(UserInfo userInfo);

    void onName(String text);

    void onNumber(int value);

    void onPayload(int first, int second, int third, byte[] data);

    void onPayloadAlt(int first, int second, byte[] data);

    void onPayloadInt(int first, int second, int third, byte[] data);

    void onSize(int first, int second);

    void onStop();

    void onString(String text);

    void onText(String text);

    void onTextAlt(String text);

    void onTextB(String text);

    void onToken(String text);

    void onTriple(int first, int second, int third);

    void onTripleInt(int first, int second, int third);

    void onTripleOnly(int first, int second, int third);

    void onTripleUser(int first, int second, int third, UserInfo userInfo);

    void onUserInfo(UserInfo userInfo);

    /**
     * A user record filled either field by field or from JSON. A missing key leaves its default, 0
     * or an empty string.
     */
    public static class UserInfo {
        public int identity;
        public int likes;
        public String name;
        public int state_bits;
        public int uid;
        public int userTips;

        public UserInfo() {
        }

        /**
         * A null or empty string leaves every field at its default, 0 or null.
         */
        public UserInfo(String str) {
            if (TextUtils.isEmpty(str)) {
                return;
            }
            try {
                JSONObject jSONObject = new JSONObject(str);
                this.uid = jSONObject.optInt("uid");
                // The groupid value is read but never stored.
                jSONObject.optInt("groupid");
                this.identity = jSONObject.optInt("identity");
                this.name = jSONObject.optString("name");
                this.state_bits = jSONObject.optInt("state_bits");
                this.userTips = jSONObject.optInt("userTips");
                this.likes = jSONObject.optInt("likes");
            } catch (Exception e) {
                AppLog.error("dev", StringUtils.newBuilder("parse json user info error: ").append(e.toString()).append(", body: ").append(str).toString());
            }
        }
    }
}
