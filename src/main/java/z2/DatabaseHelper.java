/*
 * Creates a two-table SQLite schema at version 1, in which every event row names a transport
 * context by id. readRows turns a cursor into ContentValues rows and closes it. An upgrade drops
 * both tables and builds them again, so their rows are lost. With a null name SQLiteOpenHelper
 * keeps the database in memory, which is how RulesTest uses it.
 */
package z2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import w5.RowMapper;

/**
 * The database of transport contexts and the events that refer to them
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    public interface QueryCallback {
        Object apply(Object o);
    }

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT)");
        // Created after transport_contexts, the table its context_id refers to.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL REFERENCES transport_contexts(_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // events goes first because it refers to transport_contexts.
        db.execSQL("DROP TABLE IF EXISTS events");
        db.execSQL("DROP TABLE IF EXISTS transport_contexts");
        onCreate(db);
    }

    public static Object readRows(Cursor cursor, RowMapper mapper) {
        try {
            return mapper.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
