/*
 * Opens the current map's SQLite file in the folder stored under db_folder, falling back to the
 * app's files folder; with map 1 that is files/offlineMap1.sqlite.
 */
package com.aerostatmaps.jordan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import j2.Preferences;
import l5.MapFileNames;

/**
 * Opens the map's database in the database folder
 */
public final class AppDatabaseProvider {

    public static AppDatabase getDatabase(Context context, boolean writable) {
        File file = new File(Preferences.getString("db_folder", context.getFilesDir().getPath()), MapFileNames.getDbFileName());
        // No create flag is passed, so a missing file makes openDatabase throw instead of creating
        // an empty database.
        return new AppDatabase(SQLiteDatabase.openDatabase(file.getPath(), null,
                writable ? SQLiteDatabase.OPEN_READWRITE : SQLiteDatabase.OPEN_READONLY));
    }
}
