/*
 * A lazily created singleton wrapping the app's default SharedPreferences. Each put writes one key
 * and commits synchronously, then returns whether the write reached storage.
 */
package app.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvavia.crm.app.App;

public class PrefsStore {

    public SharedPreferences prefs;

    /**
     * App.instance must be set before PrefsStoreHolder is first touched, or this constructor
     * fails.
     */
    public PrefsStore() {
        App app = App.instance;
        prefs = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
    }

    public static class PrefsStoreHolder {
        public static final PrefsStore INSTANCE = new PrefsStore();
    }

    public boolean putBoolean(String k, boolean v1) {
        // commit blocks the calling thread until the value is written, unlike apply.
        return prefs.edit().putBoolean(k, v1).commit();
    }


    public boolean putInt2(String k, int v) {
        return prefs.edit().putInt(k, v).commit();
    }

    public boolean putString(String k, String token) {
        return prefs.edit().putString(k, token).commit();
    }

}
