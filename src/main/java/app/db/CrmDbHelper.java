/*
 * Opens pano_crm.db at schema version 3 and builds or migrates its tables from SQL text kept in
 * string resources; onCreate runs three create statements, and onUpgrade touches only
 * t_cw_atomic_id.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;

public class CrmDbHelper extends SQLiteOpenHelper {

    private final static int DATABASE_VERSION = 3;

    /**
     * App.instance supplies both the context and the SQL strings, so it must be set before any DAO
     * is constructed.
     */
    public CrmDbHelper() {
        super(App.instance, "pano_crm.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(App.instance.getString(R.string.create_t_cw_atomic_id));
        db.execSQL(App.instance.getString(R.string.create_t_user));
        db.execSQL(App.instance.getString(R.string.create_t_playback));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == newVersion) return;
        // Only newVersion is checked, so a 1-to-3 upgrade runs just the version-3 branch: the
        // table is dropped and recreated with its rows gone.
        if (newVersion == 2) {
            db.execSQL(App.instance.getString(R.string.t_cw_add_create_time));
        } else if (newVersion == 3) {
            db.execSQL(String.format(App.instance.getString(R.string.drop_table), "t_cw_atomic_id"));
            db.execSQL(App.instance.getString(R.string.create_t_cw_atomic_id));
        }
    }
}
