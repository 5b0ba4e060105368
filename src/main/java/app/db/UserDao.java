/*
 * Reads and writes the value column of t_user, keyed by the integer _id, opening and closing the
 * database on every call.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserDao {
    public CrmDbHelper dbHelper = new CrmDbHelper();
    public SQLiteDatabase database;
    //用户表
    public String tableName = "t_user";


    public String queryValue(int id) {
        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query(tableName, null, "_id=?", new String[]{id + ""}, null, null, null);
        String result = null;
        // moveToFirst must succeed before _id is read, and the extra id check makes a row with a
        // different _id yield null.
        if (cursor != null && cursor.moveToFirst() && id == cursor.getInt(cursor.getColumnIndex("_id"))) {
            result = cursor.getString(cursor.getColumnIndex("value"));
        }
        if (cursor != null) cursor.close();
        if (database.isOpen()) database.close();
        return result;
    }


    public int updateValue(int id, String value) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("value", value);

        // Changes only an existing row and returns how many changed; a missing id gives 0 and no
        // row is created.
        int result = database.update(tableName, values, "_id=?", new String[]{id + ""});
        database.close();
        return result;
    }


}
