/*
 * A Runnable that reads the numeric "code" from a server response body and shows a matching short
 * toast. A body that is not JSON is logged and leaves code at 0, and code 0 shows nothing. A body
 * without a code field yields -1 and goes to the generic branch. Each listed code maps to one
 * string resource, and 10401 also opens the login screen. Any other code is logged and shown as a
 * formatted server error, or as a network error when the device is offline.
 */
package app.core;

import static app.util.CommonUtils.getStringById;
import static app.util.CommonUtils.isNetworkAvailable;
import static app.util.CommonUtils.showShortToast;
import static app.util.CommonUtils.showToast;
import static app.util.CommonUtils.showToastByResId;

import android.widget.Toast;

import app.mirodex.callback.AppLog;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerErrorHandler implements Runnable {
    /**
     * The raw response body is kept here and parsed only when run executes.
     */
    public final String json;
    public ServerErrorHandler(String json) {
        this.json = json;
    }

    @Override
    public final void run() {
        String str = json;
        App app = App.instance;
        int code = 0;
        try {
            // optInt with default -1 keeps a missing code apart from an explicit 0. A code value
            // that cannot be read as a number also gives -1.
            code = new JSONObject(str).optInt("code", -1);
        } catch (JSONException e) {
            e.printStackTrace();
            AppLog.error("HTTP_ERROR_LOG", "parseHttpErrorCode, error: " + e.getMessage());
        }
        // Zero covers both an explicit code 0 and a body that failed to parse; either way no
        // message appears.
        if (code == 0) {
            return;
        }
        if (code == 10401) {
            // Besides the toast, 10401 sends the user to the login screen through
            // App.openLoginScreen.
            showShortToast(getStringById(R.string.str_token_expired));
            App.instance.openLoginScreen();
        } else if (code == 10404) {
            showShortToast(getStringById(R.string.http_resource_no_exist));
        } else if (code == 10500) {
            showShortToast(getStringById(R.string.net_server_exception));
        } else if (code == 21400) {
            showShortToast(getStringById(R.string.http_password_error));
        } else if (code == 21408) {
            showShortToast(getStringById(R.string.http_login_in_the_room));
        } else if (code == 21401) {
            showShortToast(getStringById(R.string.http_phone_no_match));
        } else if (code == 21403) {
            showShortToast(getStringById(R.string.http_captcha_invalid));
        } else if (code == 21409) {
            showShortToast(getStringById(R.string.register_account_exist));
        } else if (code == 21411) {
            showShortToast(getStringById(R.string.account_not_found));
        } else if (code == 21404) {
            showShortToast(getStringById(R.string.http_not_find_captcha));
        } else if (code == 21406) {
            showShortToast(getStringById(R.string.http_captcha_no_match));
        } else if (code == 10416) {
            showShortToast(getStringById(R.string.http_sms_send_failed));
        } else if (code == 10429) {
            showShortToast(getStringById(R.string.http_request_frequency));
        } else if (code == 24400) {
            showShortToast(getStringById(R.string.http_avatar_invalid));
        } else if (code == 24401) {
            showShortToast(getStringById(R.string.http_avatar_type_invalid));
        } else if (code == 20403) {
            showShortToast(getStringById(R.string.http_file_invalid));
        } else if (code == 26400) {
            showShortToast(getStringById(R.string.http_class_number_limited));
        } else if (code == 26401) {
            showShortToast(getStringById(R.string.http_class_member_limited));
        } else if (code == 26403) {
            showShortToast(getStringById(R.string.http_class_no_exist));
        } else if (code == 10409) {
            showShortToast(getStringById(R.string.http_operate_invalid));
        } else if (code == 30005) {
            showShortToast(getStringById(R.string.http_course_pwd_error));
        } else if (code == 30006) {
            showShortToast(getStringById(R.string.http_course_not_start));
        } else if (code == 30007) {
            showShortToast(getStringById(R.string.http_course_not_found));
        } else if (code == 30009) {
            showShortToast(getStringById(R.string.http_join_uninvited));
        } else if (code == 40001) {
            showShortToast(getStringById(R.string.http_no_available_room));
        } else if (code == 40003) {
            showShortToast(getStringById(R.string.no_this_time_free_classroom));
        } else if (code == 40002) {
            showShortToast(getStringById(R.string.http_occupied));
        } else if (code == 40004) {
            showShortToast(getStringById(R.string.http_room_duration_limit));
        } else if (code == 50001) {
            showShortToast(getStringById(R.string.http_schedule_time_params_error));
        } else if (code == 50002) {
            showShortToast(getStringById(R.string.http_schedule_endvalue_error));
        } else if (code == 40005) {
            showShortToast(getStringById(R.string.http_schedule_room_not_found_error));
        } else if (code == 30011){
            showShortToast(getStringById(R.string.http_member_duplicate));
        } else {
            // A code with no mapping is logged first. For example, 12345 is passed as the argument
            // to the http_server_error format string.
            AppLog.error("pano", "parseServerResult code:" + code);
            // Network state picks the message: with no connection, the generic network error
            // replaces the code-specific text.
            if (isNetworkAvailable(app)) {
                showToast(app,
                        String.format(Locale.getDefault(), getStringById(R.string.http_server_error), code),
                        Toast.LENGTH_SHORT);
            } else {
                showToastByResId(app, R.string.net_error, Toast.LENGTH_SHORT);
            }
        }
    }
}
