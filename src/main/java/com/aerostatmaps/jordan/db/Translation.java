package com.aerostatmaps.jordan.db;

/**
 * A translation in one language
 */
public class Translation {

    public String language;
}
