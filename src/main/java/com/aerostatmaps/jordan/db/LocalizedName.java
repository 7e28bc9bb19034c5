package com.aerostatmaps.jordan.db;

/**
 * A name of a tid in one language
 */
public class LocalizedName {

    public int tid;
    public String name;

    public static String sortKey(LocalizedName localizedName) {
        return localizedName.name;
    }
}
