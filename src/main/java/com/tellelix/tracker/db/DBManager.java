/*
 * Keeps tracking event strings in a local SQLite table and hands them out in upload batches.
 * Events are inserted one at a time or as a single transaction. They are read back oldest first by
 * _id, either the first PConfig.REPORT_NUM rows or all of them, and deleted up to the highest _id
 * that was read. Every database access holds the static mDbLocker and reschedules a delayed close
 * on the event uploader's handler, so the connection stays open while activity continues.
 * initialize must run before getsInstance returns a usable manager.
 */
package com.tellelix.tracker.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Pair;

import com.tellelix.tracker.PConfig;
import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.processor.DBProcessor;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.status.AppStateManager;
import com.tellelix.tracker.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class DBManager {

    private final static String TAG = "DBManager";
    private static DBManager sInstance;

    private static final String KEY_DATA = "data";

    private static final String KEY_CREATED_AT = "createdAt";
    private static final String KEY_EVENT_TYPE = "eventType";

    private static final String KEY_INSTANT = "instant";

    /**
     * Rows hold an autoincrement _id, the event text in data, and an insert time in milliseconds;
     * the time column name is spelled out literally here and in both insert methods, so they must
     * change together.
     */
    private static final String SQL_CREATE_EVENTS =
            "CREATE TABLE " + Table.EVENTS.getName() + " (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_DATA + "  STRING NOT NULL, time" + " INTEGER NOT NULL)";

    private enum Table {
        EVENTS("events");

        private String mName;

        Table(String tableName) {
            mName = tableName;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * Static, so the close task and every read, write and delete run under one lock, which keeps a
     * scheduled close from running in the middle of another operation.
     */
    private static final Object mDbLocker = new Object();
    private final DBHelper mDbHelper;
    private AppStateManager coreAppState;

    /**
     * Milliseconds; closeDatabaseDelayed subtracts 5000, so the actual idle delay before closing
     * is 15000 ms.
     */
    private static final int CLOSE_DATABASE_DELAY = 20000;

    private class DBHelper extends SQLiteOpenHelper {
        static final String DATABASE_NAME = "t_sdk.db";
        static final int DATABASE_VERSION = 1;
        static final String TABLE_NAME = "events";

        DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }


        @SuppressLint("SQLiteString")
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_EVENTS);
        }

        /**
         * Left empty, so raising DATABASE_VERSION would keep the existing events table unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Not used currently.
        }
    }

    DBManager(Context context) {
        mDbHelper = new DBHelper(context);
        coreAppState = ProcessorCenter.coreAppState();
    }

    /**
     *   db manager初始化
     */
    public static void initialize(Context context) {
        if (sInstance == null) {
            synchronized (mDbLocker) {
                sInstance = new DBManager(context);
            }
        }
    }

    /**
     * Returns null until initialize has been called.
     */
    public static DBManager getsInstance() {
        return sInstance;
    }

    private Runnable mCloseDatabase = new Runnable() {
        @Override
        public void run() {
            try {
                synchronized (mDbLocker) {
                    // Closing releases the helper's connection; the next getReadableDatabase or
                    // getWritableDatabase call reopens it.
                    mDbHelper.getReadableDatabase().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private void closeDatabaseDelayed() {
        Handler handler = DBProcessor.eventUploader().getHandler();
        // Cancels the pending close first, so the timer restarts from the latest use: with
        // accesses at 0 s and 10 s, the database closes at 25 s rather than 15 s.
        handler.removeCallbacks(mCloseDatabase);
        handler.postDelayed(mCloseDatabase, CLOSE_DATABASE_DELAY - 5000);
    }

    /**
     *   数据库保存数据
     */
    public void saveEvent(String msg) {
        LogUtil.d(TAG, "save  Message: " + msg);
        // Taken before entering the lock, so the logged duration includes any wait for another
        // thread's database work.
        long start = System.currentTimeMillis();
        synchronized (mDbLocker) {
            SQLiteDatabase db = null;
            try {
                db = mDbHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(KEY_DATA, msg);
                cv.put("time", System.currentTimeMillis());
                db.insert(Table.EVENTS.getName(), null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    // Only reached with an open handle; if getWritableDatabase threw, no close is
                    // scheduled.
                    closeDatabaseDelayed();
                }
            }

            LogUtil.d(TAG, "数据库插入耗时:" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * 数据库批量插入数据，事务
     */
    public void saveEventWithTransaction(List<ActionEvent> actionEvents) {
        long start = System.currentTimeMillis();
        synchronized (mDbLocker) {
            SQLiteDatabase db = null;
            try {
                db = mDbHelper.getWritableDatabase();
                // 使用事务
                db.beginTransaction();
                for (ActionEvent e : actionEvents) {
                    LogUtil.d(TAG, "save  Message: " + e.toParamString());
                    ContentValues cv = new ContentValues();
                    cv.put(KEY_DATA, e.toParamString());
                    cv.put("time", System.currentTimeMillis());
                    db.insert(Table.EVENTS.getName(), null, cv);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
                if (db != null) {
                    closeDatabaseDelayed();
                }
            }

            LogUtil.d(TAG, "数据库transaction插入耗时:" + (System.currentTimeMillis() - start));
        }
    }


    /**
     * Deletes every row whose _id is at most id; all failures are caught and dropped, so the
     * caller gets no signal whether rows were removed.
     */
    void cleanupEvents(long id) {
        synchronized (mDbLocker) {
            SQLiteDatabase db = null;
            try {
                db = mDbHelper.getWritableDatabase();
                db.delete(
                        Table.EVENTS.getName(),
                        "_id <= ?",
                        new String[]{String.valueOf(id)});
            } catch (final SQLiteDiskIOException e) {

            } catch (SQLException e) {

            } catch (Throwable e) {

            } finally {
                if (db != null) {
                    closeDatabaseDelayed();
                }
            }
        }
    }

    /**
     * Returns the number of deleted rows, or 0 when the delete throws.
     */
    long cleanupEvents(String query, String... params) {
        synchronized (mDbLocker) {
            long result = 0;
            SQLiteDatabase db = null;
            try {
                db = mDbHelper.getWritableDatabase();
                result = db.delete(Table.EVENTS.getName(), query, params);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    closeDatabaseDelayed();
                }
            }
            return result;
        }
    }

    public long cleanDataString(String idList) {
        // Pass the id from generateDataString's pair here: with id 42, every row with _id up to 42
        // is deleted, covering the batch just read while newer rows stay. String.format without
        // arguments leaves the clause unchanged.
        return cleanupEvents(String.format("_id <= ? "), idList);
    }

    /**
     * 按上报条数查询数据
     */
    public Pair<String, List<String>> generateDataString() {
        // Reads the oldest rows first: with a REPORT_NUM of 50 and 120 rows stored, the first 50
        // by _id come back, and the pair's id is the 50th row's _id.
        String sql = String.format(
                "SELECT _id, %s FROM %s " +
                        " ORDER BY _id LIMIT %d ",
                KEY_DATA, Table.EVENTS.getName(), PConfig.REPORT_NUM);
        return generateDataString(sql, null);
    }

    /**
     * 查询全部数据
     */
    public Pair<String, List<String>> generateAllDataString() {
        String sql = String.format(
                "SELECT _id, %s FROM %s " +
                        " ORDER BY _id  ",
                KEY_DATA, Table.EVENTS.getName());
        return generateDataString(sql, null);
    }

    private Pair<String, List<String>> generateDataString(String sql, String[] args) {
        synchronized (mDbLocker) {
            Cursor c = mDbHelper.getReadableDatabase().rawQuery(sql, args);
            List<String> dataList = new LinkedList<>();
            String id = null;

            while (c.moveToNext()) {
                // Rows arrive in ascending _id order, so the last row carries the highest _id in
                // the batch, which becomes the cleanup bound.
                if (c.isLast()) {
                    id = c.getString(c.getColumnIndex("_id"));
                }
                dataList.add(c.getString(c.getColumnIndex(KEY_DATA)));
            }
            c.close();
            closeDatabaseDelayed();

            // An empty table yields null instead of an empty pair, so callers must check for null.
            if (dataList != null && dataList.size() > 0 && id != null) {
                return new Pair<>(id, dataList);
            }
        }
        return null;
    }
}
