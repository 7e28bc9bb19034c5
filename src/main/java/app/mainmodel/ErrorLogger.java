/*
 * Groups small callbacks whose behavior is fixed by the kind passed to the constructor. accept
 * logs a throwable under the MainModel or MarkerUtil tag, except kind 2, which takes a Boolean and
 * does nothing with it. apply either reads transport contexts linked to events from a SQLite
 * database or reads one long from a cursor, and getDeviceType maps hardware features to a short
 * label. Each branch casts its argument to the type it expects, so each kind must be given
 * matching input.
 */
package app.mainmodel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import d6.ContextInfo.ErrorListener;
import io.reactivex.functions.Consumer;
import w5.RowMapper;
import z2.DatabaseHelper;
import z2.DatabaseHelper.QueryCallback;

/**
 * A logger for errors
 */
public final class ErrorLogger implements Consumer<Object>, QueryCallback, ErrorListener {

    /**
     * Values 0 to 5 pick a branch of accept and 8 picks the query branch of apply; any other value
     * runs the default branch of either method.
     */
    public final int kind;

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
            {
                Throwable error = (Throwable) o;
                // String.valueOf turns a throwable without a message into the text null rather
                // than passing null as the log message.
                Log.e("MainModel", String.valueOf(error.getLocalizedMessage()));
                break;
            }
            case 1: {
                Throwable error = (Throwable) o;
                Log.e("MainModel", "Load all attractions: " + error.getLocalizedMessage());
                break;
            }
            case 2:
            {
                Boolean start = (Boolean) o;
                break;
            }
            case 3:
            {
                Throwable throwable = (Throwable) o;
                Log.e("MainModel", String.valueOf(throwable.getLocalizedMessage()));
                break;
            }
            case 4:
            {
                Throwable throwable = (Throwable) o;
                Log.e("MainModel", "L: " + throwable.getLocalizedMessage());
                break;
            }
            case 5:
            {
                Throwable throwable = (Throwable) o;
                Log.e("MainModel", String.valueOf(throwable.getLocalizedMessage()));
                break;
            }
            default:
            {
                Throwable throwable = (Throwable) o;
                // Unlike the other branches, this one appends the whole throwable, so its toString
                // text is logged rather than only the message.
                Log.e("MarkerUtil", "Error updating markers on the map: " + throwable);
            }
        }

    }

    @Override
    public final Object apply(Object o) {
        switch (kind) {
            case 8:
            {
                SQLiteDatabase db = (SQLiteDatabase) o;
                // DISTINCT keeps one row per context even when many events point at it; the empty
                // argument array suits a query with no placeholders.
                return DatabaseHelper.readRows(db.rawQuery(
                        "SELECT " + "distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e" +
                                " WHERE e.context_id = t._id", new String[]{}), new RowMapper(5));
            }
            default:
            {
                Cursor cursor = (Cursor) o;
                // Returns column 0 of the next row as a long, or 0 when the cursor has no further
                // row.
                return cursor.moveToNext() ? cursor.getLong(0) : 0L;
            }
        }
    }

    /**
     * Recover the device type ('tv', 'watch', 'auto', 'embedded' or empty)
     */
    @Override
    public final String getDeviceType(Context ctx) {
        // Checks run in a fixed order, so a device reporting several features gets the first
        // match; the embedded feature is not queried below Android O because of the short-circuit.
        return ctx.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : (ctx.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : (ctx.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ctx.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "")));
    }

    public ErrorLogger(int kind) {
        this.kind = kind;
    }
}
