/*
 * Reads the saved regions, the map id and the download id from the preferences, with defaults when
 * they are unset.
 */
package q1;

import com.aerostatmaps.jordan.myobjects.RegionItem;
import com.google.gson.Gson;

import j2.Preferences;

/**
 * The settings the app keeps in its preferences
 */
public final class AppSettings {

    public static RegionItem[] getRegions() {
        String savedCities = Preferences.getString("saved_cities", null);
        // Gson parses the JSON anew on each call, so every caller gets its own objects; an unset
        // preference gives an empty array.
        return savedCities == null ? new RegionItem[0] : new Gson().fromJson(savedCities, RegionItem[].class);
    }

    public static int getMapId() {
        // Defaults to 1, which makes the file names offlineMap1.*.
        return Preferences.getInt("map_id", 1);
    }

    public static long getDownloadId() {
        return Preferences.getLong("download_id", 0);
    }
}
