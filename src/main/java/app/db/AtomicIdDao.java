/*
 * Persists per-courseware id counters in t_cw_atomic_id, one row per cw_id and uid pair, holding
 * start, limit and last positions and a creation time in milliseconds. Every method opens the
 * database through this DAO's own CrmDbHelper and stores the handle in the shared database field.
 * It then runs one query or write and closes the database before returning. Lookups, updates and
 * deletes all match on cw_id and uid together. Misses and failures are logged, not thrown, so
 * callers must check for null, an empty list or a count of zero or less.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.net.cmd.AtomicTagInfo;
import app.mirodex.callback.AppLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AtomicIdDao {
    public final String tableName = "t_cw_atomic_id";

    public final String TAG = AtomicIdDao.class.getSimpleName();
    public final CrmDbHelper dbHelper = new CrmDbHelper();
    /**
     * Every method reassigns this field and closes it before returning, so any value left here
     * after a call refers to a closed database.
     */
    public SQLiteDatabase database;


    /**
     * Returns the first row matching both keys, with createTime read back from the table, or null
     * when no row matches; a miss is logged.
     */
    public AtomicTagInfo query2(String cwId, String uid){
        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query(tableName, null, "cw_id=? and uid=?", new String[]{cwId, uid}, null, null, null);
        AtomicTagInfo result = null;
        if (cursor != null && cursor.moveToFirst()){
            result = new AtomicTagInfo();
            result.cwId = cursor.getString(cursor.getColumnIndex("cw_id"));
            result.uid = cursor.getString(cursor.getColumnIndex("uid"));
            result.startPos = cursor.getInt(cursor.getColumnIndex("start_pos"));
            result.limitPos = cursor.getInt(cursor.getColumnIndex("limit_pos"));
            result.lastPos = cursor.getInt(cursor.getColumnIndex("last_pos"));
            result.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        }
        if(cursor != null) cursor.close();
        if(database.isOpen()) database.close();
        if (result == null){
            AppLog.error(TAG, "query, result=null");
        }
        return result;
    }

    /**
     * Reads every row; the list is empty, never null, when the table has none.
     */
    public List<AtomicTagInfo> queryAll(){
        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query(tableName, null, null, null, null, null, null);
        ArrayList<AtomicTagInfo> result = new ArrayList<>();
        if (cursor != null){
            while (cursor.moveToNext()) {
                AtomicTagInfo info = new AtomicTagInfo();
                info.cwId = cursor.getString(cursor.getColumnIndex("cw_id"));
                info.uid = cursor.getString(cursor.getColumnIndex("uid"));
                info.startPos = cursor.getInt(cursor.getColumnIndex("start_pos"));
                info.limitPos = cursor.getInt(cursor.getColumnIndex("limit_pos"));
                info.lastPos = cursor.getInt(cursor.getColumnIndex("last_pos"));
                info.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
                result.add(info);
            }
        }
        if(cursor != null) cursor.close();
        if(database.isOpen()) database.close();
        if (result.isEmpty()){
            AppLog.error(TAG, "queryAll, result=0");
        }
        return result;
    }


    /**
     * create_time is stamped with the current clock, so info.createTime is ignored here. The
     * return is the new row id, and a failure result of -1 is logged.
     */
    public long insert(AtomicTagInfo info){
        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("cw_id", info.cwId);
        values.put("uid", info.uid);
        values.put("start_pos", info.startPos);
        values.put("limit_pos", info.limitPos);
        values.put("last_pos", info.lastPos);
        values.put("create_time", Calendar.getInstance().getTimeInMillis());

        long result = database.insert(tableName, null, values);
        if(database.isOpen()) database.close();
        if (result <= 0){
            AppLog.error(TAG, "insert, result=" + result);
        }
        return result;
    }


    /**
     * Overwrites every column of the matching row, create_time included. The caller must therefore
     * carry createTime over from a query2 or queryAll result, or the stored time is replaced.
     * Returns the count of rows changed, 0 when none match.
     */
    public int update(AtomicTagInfo info){
        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("cw_id", info.cwId);
        values.put("uid", info.uid);
        values.put("start_pos", info.startPos);
        values.put("limit_pos", info.limitPos);
        values.put("last_pos", info.lastPos);
        values.put("create_time", info.createTime);

        int result = database.update(tableName, values,"cw_id=? and uid=?",
                new String[]{info.cwId, info.uid});
        if(database.isOpen()) database.close();
        if (result <= 0){
            AppLog.error(TAG, "update, result=" + result);
        }
        return result;
    }

    /**
     * Returns the count of rows removed; 0 means no row had both keys, and that is logged.
     */
    public int delete2(String cwId, String uid){
        database = dbHelper.getWritableDatabase();

        int result = database.delete( tableName, "cw_id=? and uid=?",
                new String[]{cwId, uid});
        if(database.isOpen()) database.close();
        if (result <= 0){
            AppLog.error(TAG, "delete, result=" + result);
        }
        return result;
    }


}
