/*
 * Decides at construction whether a bundled map database exists among the assets, and makes sure
 * the db_folder preference is set. After that it copies asset files to disk on request and tells
 * whether the legacy map file is present. Preferences.init must already have run, since the
 * constructor reads and writes the preferences.
 */
package j2;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import l5.MapFileNames;

/**
 * Copies the maps bundled in the assets into the app's folders
 */
public final class MapDownloader {

    public final Context context;
    public final boolean useDatabase;

    public MapDownloader(Context context) {
        this.context = context;
        boolean bundled;
        // Opening the asset only tests that it exists, and the stream is closed at once; in
        // RulesTest, map_id 2 finds no asset and the database paths return nothing.
        try (InputStream in = context.getAssets().open("map/" + MapFileNames.getDbFileName())) {
            bundled = true;
        } catch (IOException e) {
            bundled = false;
        }
        useDatabase = bundled;
        // Writes the files folder only when no folder is stored, so a folder saved earlier is
        // kept.
        if (Preferences.getString("db_folder", null) == null) {
            Preferences.putString("db_folder", context.getFilesDir().getPath());
        }
    }

    public void download(File file, String mapPath) {
        try (InputStream in = context.getAssets().open(mapPath)) {
            // REPLACE_EXISTING lets a later copy overwrite a file already there; an IOException is
            // rethrown unchecked so it can pass through an RxJava step.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean isDownloaded() {
        // Only the legacy .mbtiles file in the files folder counts, for example
        // files/offlineMap1.mbtiles for map 1.
        return new File(context.getFilesDir(), MapFileNames.getLegacyMapFileName()).exists();
    }
}
