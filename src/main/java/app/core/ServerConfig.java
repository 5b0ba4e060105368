/*
 * Holds process-wide server and session state: the chosen environment index, screen density and
 * the current user's profile. It turns the environment into API, web and host addresses, and index
 * 0, 1 or 2 selects the matching entry in parallel arrays. Any other index falls back to entry 0.
 * API and web URLs pass through localize, so a stored server_url can replace their scheme and
 * host. It also parses course JSON, posts server error bodies to the main thread for
 * ServerErrorHandler, and saves the profile to the user database keyed by environment.
 */
package app.core;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import app.cache.JsonUtils;
import app.cache.TaskRunner;
import app.db.UserDao;
import app.net.cmd.CourseRoom;
import app.net.cmd.UserProfile;

import com.welvavia.crm.app.App;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {

    /**
     * The four arrays are parallel and indexed by env, with entry 0 as the default and fallback.
     */
    public static final String[] API_URLS = new String[]{
            "https://api.lessons.example/", "https://api.bts.lessons.example/", "https://api.dev.lessons.example/"
    };
    public static final String[] API_HOSTS = new String[]{
            "api.rtc.example", "api.bts.rtc.example", "api.bts.rtc.example"
    };
    public static final String[] ENV_PREFIXES = new String[] {
            "", "bts.", "dev."
    };
    public static final String[] WEB_URLS = new String[]{
            "https://www.lessons.example", "https://www.bts.lessons.example", "https://www.dev.lessons.example"
    };

    /**
     * Defaults to 0. envName maps 1 and 2 to names and every other value to Prod.
     */
    public int env;

    public int serverId = -1;
    /**
     * Read once when the singleton is built, so later display changes are not picked up.
     */
    public final float density;
    public UserProfile session = new UserProfile();

    public ServerConfig() {
        WindowManager wm = (WindowManager) App.instance.getSystemService("window");
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        density = dm.density;
    }

    public static class Holder {
        public static final ServerConfig INSTANCE = new ServerConfig();
    }

    public void clearSession() {
        this.session.token = null;
        this.session.refreshToken = null;
        this.session.id = null;
        this.session.nickName = null;
        this.session.phone = null;
        this.session.avatar = null;
    }

    public String envName() {
        int env = this.env;
        if (env == 1) return "BTS";
        if (env == 2) return "DEV";
        return "Prod";
    }


    /**
     * The pref "server_url" (a base such as "http://127.0.0.1:8080"), when set, stands in for the
     * host of every URL the app calls over HTTP, so a run can point the app at a local backend.
     */
    public static String localize(String url) {
        String local = PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getString("server_url", null);
        // Only the raw path of url is kept, so query and fragment are dropped. For example, an API
        // base whose path is "/" becomes server_url followed by "/".
        return local == null ? url : local + URI.create(url).getRawPath();
    }

    public String webUrl() {
        int idx = this.env;
        // An out-of-range env falls back to index 0 instead of throwing.
        if (idx < 0 || idx >= WEB_URLS.length) {
            return localize(WEB_URLS[0]);
        }
        return localize(WEB_URLS[idx]);
    }

    /**
     * Host names are returned as is, without going through localize.
     */
    public String hostName() {
        int idx = this.env;
        if (idx < 0 || idx >= API_URLS.length) {
            return API_HOSTS[0];
        }
        return API_HOSTS[idx];
    }

    public String apiUrl() {
        int idx = this.env;
        if (idx < 0 || idx >= API_URLS.length) {
            return localize(API_URLS[0]);
        }
        return localize(API_URLS[idx]);
    }

    /**
     * @param jsonObject
     *            course JSON
     * @return parsed CourseRoom, or null if the JSON is invalid
     */
    public CourseRoom parseCourse(final JSONObject jsonObject) {
        // getJSONObject throws when payload or host is missing, which makes the method return
        // null. The other fields use opt getters, which yield 0 or "" when a key is absent.
        try {
            JSONObject payload = jsonObject.getJSONObject("payload");
            JSONObject hostObj = payload.getJSONObject("host");
            int hostId = hostObj.optInt("id");
            String hostName = hostObj.optString("nickName");
            String hostAvatar = hostObj.optString("avatar");

            String prevCourseId = jsonObject.optString("id");
            String courseId = jsonObject.optString("scheduleId");
            String courseName = jsonObject.optString("name");
            int appId = jsonObject.optInt("mirodexId");
            String state = jsonObject.optString("state");
            String password = JsonUtils.optStringOrEmpty(jsonObject, "password");
            String classroomType = jsonObject.optString("type");
            String mode = jsonObject.optString("mode");
            long startTime = jsonObject.optLong("startTime");
            long endTime = jsonObject.optLong("endTime");
            String repeatMode = jsonObject.optString("scheduleNum");
            String roomType = jsonObject.optString("roomType");
            String code = jsonObject.optString("code");
            int privacy = jsonObject.optInt("privacy");

            CourseRoom room = new CourseRoom(prevCourseId, courseId, courseName, state, classroomType, password, mode,
                    startTime, endTime, appId, repeatMode, hostId, hostName, hostAvatar, roomType, code);
            room.privacy = privacy;
            return room;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Instance_LOG", "parseCourseFromJson, error: " + e.getMessage());
        }

        return null;
    }

    public void postServerError(String resp) {
        ServerErrorHandler handler = new ServerErrorHandler(resp);
        // Posted to the main handler because the handler shows toasts and may open the login
        // screen, which need the UI thread.
        TaskRunner.mainHandler.post(handler);
    }

    public void saveSession(UserProfile profile) {

        PrefsStore ps = PrefsStore.PrefsStoreHolder.INSTANCE;
        // server_id is read with default 0 and written back alongside auto_login. envToId then
        // turns it into a row id; for example, 1 becomes row 2.
        int serverId = ps.prefs.getInt("server_id", 0);
        ps.putBoolean("auto_login", true);
        ps.putInt2("server_id", serverId);
        int dbId = envToId(serverId);
        // Only ids 1 to 3 reach the database, so an unknown server id skips saving.
        if (dbId > 0) {
            UserDao userDao = new UserDao();
            // The profile is inserted when no row exists for the id and updated otherwise, so each
            // environment keeps one profile row.
            if (userDao.queryValue(dbId) == null) {
                String valueJson = JsonUtils.toJson(profile);
                // The writable database is opened here and closed right after the single insert.
                userDao.database = userDao.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("_id", dbId);
                values.put("value", valueJson);
                SQLiteDatabase db = userDao.database;
                db.insert(userDao.tableName, null, values);
                userDao.database.close();
            } else {
                int id = dbId;
                String valueJson = JsonUtils.toJson(profile);
                userDao.updateValue(id, valueJson);
            }
        }
    }


    /**
     * Maps env 0, 1 and 2 to row ids 1, 2 and 3, and anything else to -1.
     */
    public static int envToId(int env) {
        if (env == 0) {
            return 1;
        }
        if (env == 1) {
            return 2;
        }
        if (env == 2) {
            return 3;
        }
        return -1;
    }

}
