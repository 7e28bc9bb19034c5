package com.aerostatmaps.jordan.db;

/**
 * An attraction and the place it points at
 */
public class AttractionRef {

    public int id;
    public int placeId;
}
