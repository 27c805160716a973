/*
 * Keeps a persistent queue of pending tag operations in a single SQLite table named tb_waitTask.
 * addTask stores an operation's url and timestamp, getAllTasks rebuilds the operations oldest
 * first, and removeTask deletes one by its row id. The schema is at version 1 and onUpgrade does
 * nothing. Each method catches exceptions and reports failure through its return value instead of
 * throwing.
 */
package com.at;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ATDbHelper extends SQLiteOpenHelper {
    /**
     * The order of these columns is what getAllTasks relies on: index 0 is read as the id, 1 as
     * the url and 2 as the timestamp.
     */
    private static final String[] COLUMNS = { "_id", "url", "time_stamps" };

    public ATDbHelper(final Context ctx) {
        super(ctx, "com.at.db", null, 1);
    }

    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // Because _id is declared INTEGER PRIMARY KEY, SQLite assigns it on insert, so addTask
        // never supplies an id.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tb_waitTask (time_stamps INTEGER NOT NULL , url TEXT NOT NULL , _id INTEGER PRIMARY KEY );");
    }

    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
    }

    public final boolean addTask(final ATTagOperation atTagOperation) {
        try {
            final SQLiteDatabase writableDatabase = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("url", atTagOperation.url);
            contentValues.put("time_stamps", atTagOperation.getTimestamp());
            // The row id returned by insert is not checked, so true only means that no exception
            // reached the catch block.
            writableDatabase.insert(
                    "tb_waitTask",
                    null,
                    contentValues);
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    public final boolean removeTask(final int id) {
        try {
            // Deleting an id that matches no row still returns true, because only an exception
            // makes this method return false.
            this.getWritableDatabase().delete("tb_waitTask", "_id=?", new String[] { Integer.toString(id) });
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    public final ArrayList<ATTagOperation> getAllTasks() {
        Cursor query = null;
        final SQLiteDatabase readableDatabase = this.getReadableDatabase();
        final ArrayList<ATTagOperation> list = new ArrayList<ATTagOperation>();
        try {
            // Ascending time_stamps puts the oldest pending operation first in the returned list.
            query = readableDatabase.query("tb_waitTask", ATDbHelper.COLUMNS, null, null, null, null, "time_stamps ASC");
            if (query != null) {
                if (query.getCount() > 0) {
                    query.moveToFirst();
                    do {
                        // The ATTagOperation constructor takes its arguments in the order url, id,
                        // timestamp, which differs from the COLUMNS order.
                        list.add(new ATTagOperation(query.getString(1), query.getInt(0), query.getLong(2)));
                    }
                    while (query.moveToNext());
                }
                query.close();
            }
        }
        catch (Exception ex) {
            if (query != null) {
                query.close();
            }
            // If reading fails partway, the rows already added are returned rather than an empty
            // list.
            return list;
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
        return list;
    }
}
