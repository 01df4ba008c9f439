/*
 * A single helper, made on first use, opens the version-1 "em.db" database; entities serialize
 * themselves with Gson and pass a table name and id to save, find and deleteAll.
 */
package com.evterel.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evterel.component.app.XApp;
import com.google.gson.Gson;

/**
 * The app's own SQLite store: each entity is kept as its JSON under its id.
 */
class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;
    private static final Gson GSON = new Gson();

    private DbHelper() {
        // Needs XApp's instance, so the first db() call must come after the application is
        // attached.
        super(XApp.getInstance(), "em.db", null, 1);
    }

    /**
     * Synchronized so that two threads never build two helpers.
     */
    static synchronized SQLiteDatabase db() {
        if (instance == null) {
            instance = new DbHelper();
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; each table has the same two columns.
        for (String table : new String[]{"employ", "zc_setting", "taxi_setting"}) {
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY, json TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    static void save(String table, long id, Object entity) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("json", GSON.toJson(entity));
        // REPLACE overwrites a row with the same id, so saving twice keeps one row holding the
        // later JSON.
        db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The entity stored under id, or the first one when id is null. */
    static <T> T find(String table, Long id, Class<T> type) {
        // With a null id the rows are ordered by id and limited to one, so the lowest id wins; for
        // example, ids 7 and 3 give row 3.
        Cursor cursor = id == null
                ? db().query(table, new String[]{"json"}, null, null, null, null, "id", "1")
                : db().query(table, new String[]{"json"}, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // When no row matches, the result is null; the cursor closes in either case.
            return cursor.moveToFirst() ? GSON.fromJson(cursor.getString(0), type) : null;
        } finally {
            cursor.close();
        }
    }

    static void deleteAll(String table) {
        db().delete(table, null, null);
    }
}
