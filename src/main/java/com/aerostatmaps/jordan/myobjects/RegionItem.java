package com.aerostatmaps.jordan.myobjects;

/**
 * A map region: its id, its box (c1 west, c2 south, c3 east, c4 north) and its size
 */
public class RegionItem {

    public String id;
    public boolean isRemoved;
    public double c1;
    public double c2;
    public double c3;
    public double c4;
    public Size s_mb;

    public static class Size {
        public Double megabytes;
    }
}
