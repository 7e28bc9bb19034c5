/*
 * Wraps one open SQLiteDatabase and reads its tables into plain objects. Each DAO is an inner
 * class that builds SQL and hands it to the shared query method. That method creates one object
 * per row by reflection and fills the public field named after each column. close shuts the shared
 * connection, after which no DAO of this instance can query.
 */
package com.aerostatmaps.jordan.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The map's database: one table a class, one column a field
 */
public final class AppDatabase {

    private final SQLiteDatabase db;

    public AppDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public LocalizedNameDao localizedNameDao() {
        return new LocalizedNameDao();
    }

    public PlaceDao placeDao() {
        return new PlaceDao();
    }

    public AttractionRefDao attractionRefDao() {
        return new AttractionRefDao();
    }

    public void close() {
        db.close();
    }

    public final class LocalizedNameDao {
        public List<LocalizedName> getAll() {
            return query(LocalizedName.class, "SELECT * FROM LocalizedName", null);
        }

        public List<LocalizedName> findByTid(int tid) {
            return query(LocalizedName.class, "SELECT * FROM LocalizedName WHERE tid = ?", new String[]{String.valueOf(tid)});
        }
    }

    public final class PlaceDao {
        public List<Place> getAll() {
            return query(Place.class, "SELECT * FROM Place", null);
        }
    }

    public final class AttractionRefDao {
        public List<AttractionRef> findByIds(Integer[] ids) {
            // One placeholder per id, so ids {100, 101} give "id IN (?,?)" with the arguments
            // "100" and "101"; the values are bound, not pasted into the SQL.
            String marks = String.join(",", Collections.nCopies(ids.length, "?"));
            String[] args = Arrays.stream(ids).map(String::valueOf).toArray(String[]::new);
            return query(AttractionRef.class, "SELECT * FROM AttractionRef WHERE id IN (" + marks + ")", args);
        }
    }

    private <T> List<T> query(Class<T> type, String sql, String[] args) {
        List<T> rows = new ArrayList<>();
        // try-with-resources closes the cursor even when mapping a row fails.
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // The row class needs a public no-argument constructor.
                T row = type.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // getField finds only public fields, so every column needs a public field of
                    // the same name; a missing one throws and surfaces as IllegalStateException.
                    Field field = type.getField(cursor.getColumnName(i));
                    // String fields read text and every other field reads an int, so a row class
                    // may hold only String, int and Integer fields; SQL NULL becomes null, as a
                    // missing Place rating does.
                    field.set(row, cursor.isNull(i) ? null
                            : field.getType() == String.class ? cursor.getString(i) : (Object) cursor.getInt(i));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
