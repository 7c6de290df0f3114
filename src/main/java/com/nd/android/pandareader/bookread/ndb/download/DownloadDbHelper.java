/*
 * Keeps a record of downloads in the SQLite table "download". Each public method builds the column
 * values and passes them to write, which opens a fresh helper under the class lock, inserts,
 * updates or deletes, and then closes the database. An insert is chosen by a null where clause.
 * Updates and deletes match rows on type and id, with type passed as its decimal string.
 */
package com.nd.android.pandareader.bookread.ndb.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.android.pandareader.download.DownloadData;

/**
 * The record of the app's downloads, one row per type and id, in the "download" table.
 */
public final class DownloadDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "download.db";
    private DownloadDbHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    /** Inserts, updates or deletes under the lock, the database closed after. */
    private static synchronized void write(Context context, String where, String[] args, ContentValues values, boolean delete) {
        // Each write opens and closes its own helper, so no connection is kept between calls.
        // Because the method is static synchronized, writes from different threads run one at a
        // time.
        DownloadDbHelper helper = new DownloadDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where clause means insert. When a where clause is given, the delete flag chooses
        // between delete and update.
        if (where == null) {
            db.insert("download", null, values);
        } else if (delete) {
            db.delete("download", where, args);
        } else {
            db.update("download", values, where, args);
        }
        helper.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only type is an integer column. State and size are text, which is why updateDownload
        // stores the state through String.valueOf.
        db.execSQL("CREATE TABLE download (type INTEGER, id TEXT, path TEXT, url TEXT, size TEXT, state TEXT,"
                + " time TEXT, name TEXT, bookid TEXT, format TEXT, extra TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The insert does not check for an existing row with the same type and id, so duplicates can
     * exist. Later updates and deletes affect every matching row.
     */
    public static void insertDownload(Context context, int type, String id, String path, String url, String size,
            String state, String time, String name, String bookId, String format, String extra) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("id", id);
        values.put("path", path);
        values.put("url", url);
        values.put("size", size);
        values.put("state", state);
        values.put("time", time);
        values.put("name", name);
        values.put("bookid", bookId);
        values.put("format", format);
        values.put("extra", extra);
        write(context, null, null, values, false);
    }

    /**
     * Only path and state are rewritten; all other columns keep the values they were inserted
     * with.
     */
    public static void updateDownload(Context context, DownloadData data) {
        ContentValues values = new ContentValues();
        values.put("path", data.getPath());
        values.put("state", String.valueOf(data.getState()));
        update(context, data.getType(), data.getId(), values);
    }

    public static void updateState(Context context, int type, String id, String state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        update(context, type, id, values);
    }

    /**
     * For example, type 2 and id "abc" give the arguments {"2", "abc"}.
     */
    private static void update(Context context, int type, String id, ContentValues values) {
        write(context, "type = ? AND id = ?", new String[] {String.valueOf(type), id}, values, false);
    }

    public static void deleteDownloadBook(Context context, int type, String id, String path) {
        // Removes every row whose type and id match.
        write(context, "type = ? AND id = ?", new String[] {String.valueOf(type), id}, null, true);
    }
}
