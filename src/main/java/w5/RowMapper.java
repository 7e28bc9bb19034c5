/*
 * Reads a cursor forward from its current position to the end and copies each row into a
 * ContentValues, returning them as a list. It leaves the cursor open; DatabaseHelper.readRows
 * closes it afterwards.
 */
package w5;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

/**
 * Turns every row of a cursor into ContentValues
 */
public final class RowMapper implements Function<Object, Object> {

    public final int kind;

    public RowMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object o) {
        // The input must be a Cursor, or the cast throws ClassCastException.
        Cursor cursor = (Cursor) o;
        List<ContentValues> rows = new ArrayList<>();
        // Rows already passed are skipped, so a used-up cursor yields an empty list.
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, row);
            rows.add(row);
        }
        return rows;
    }
}
