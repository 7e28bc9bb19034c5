/*
 * Derives every map file name from the map_id preference, which is read anew on each call. With
 * the default map 1 the names are offlineMap1.sqlite, offlineMap1.mbtiles,
 * offlineMap1-secondary.mbtiles and offlineMap1-external.mbtiles.
 */
package l5;

import q1.AppSettings;

/**
 * Names of the map files of the selected map
 */
public final class MapFileNames {

    public static String getMapBaseName(int mapId) {
        // For example, 2 gives "offlineMap2".
        return "offlineMap" + mapId;
    }

    public static String getDbFileName() {
        return getMapBaseName(AppSettings.getMapId()) + ".sqlite";
    }

    public static String getLegacyMapFileName() {
        return getMapBaseName(AppSettings.getMapId()) + ".mbtiles";
    }

    public static String getSecondaryMapFileName() {
        return getMapBaseName(AppSettings.getMapId()) + "-secondary.mbtiles";
    }

    public static String getExternalMapFileName() {
        return getMapBaseName(AppSettings.getMapId()) + "-external.mbtiles";
    }
}
