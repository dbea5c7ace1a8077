/*
 * Wraps a single SQLite table of id and path for alarm sounds. Callers add a row with
 * insertOrIgnore, overwrite one by id with updatedetails, and read all of them back in id order
 * with getSounds. A version change drops the table and recreates it empty.
 */
package com.syviza.tools.touch.myphone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syviza.tools.touch.myphone.utils.Modeldatabase;

import java.util.ArrayList;

/**
 * The alarm sound table: one row per chosen sound file, the first row being the one that plays.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "alarm_sound.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_SOUND = "alarm_sound";
    private static final String KEY_ID = "id";
    private static final String KEY_PATH = "path";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids start at 1 and are not reused after a delete, so row 1 stays the first
        // row ever inserted.
        db.execSQL("CREATE TABLE " + TABLE_SOUND + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_PATH + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table on upgrade loses every stored sound; callers then see an empty list.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SOUND);
        onCreate(db);
    }

    /**
     * Every row, in id order, with the sound's path as urisave.
     */
    public ArrayList<Modeldatabase> getSounds() {
        ArrayList<Modeldatabase> list = new ArrayList<>();
        // Sorted by id, so index 0 of the result is the row with the smallest id.
        Cursor cursor = getReadableDatabase().query(TABLE_SOUND, new String[]{KEY_ID, KEY_PATH},
                null, null, null, null, KEY_ID);
        try {
            while (cursor.moveToNext()) {
                Modeldatabase modeldatabase = new Modeldatabase();
                // The integer id is read back as a string.
                modeldatabase.setId(cursor.getString(0));
                modeldatabase.setUrisave(cursor.getString(1));
                list.add(modeldatabase);
            }
        } finally {
            // Closed in finally so the cursor is released even if building a row throws.
            cursor.close();
        }
        return list;
    }

    public void insertOrIgnore(String path) {
        ContentValues values = new ContentValues();
        values.put(KEY_PATH, path);
        // The only constraint is the auto-assigned primary key, so in practice each call adds a
        // new row, and the same path inserted twice gives two rows.
        getWritableDatabase().insertWithOnConflict(TABLE_SOUND, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void updatedetails(int id, String path) {
        ContentValues values = new ContentValues();
        values.put(KEY_PATH, path);
        // With no row for that id nothing changes; the returned count of updated rows is ignored.
        getWritableDatabase().update(TABLE_SOUND, values, KEY_ID + " = ?", new String[]{String.valueOf(id)});
    }
}
