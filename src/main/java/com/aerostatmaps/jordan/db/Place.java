/*
 * A map place row with a nullable rating and a shallow copy method.
 */
package com.aerostatmaps.jordan.db;

/**
 * A place on the map
 */
public class Place implements Cloneable {

    public int uid;
    public int tid;
    public Integer rating;

    @Override
    public Place clone() {
        try {
            // A shallow copy; the fields are int and Integer, so changing the copy's tid or rating
            // leaves the original alone, and the catch can't run because the class implements
            // Cloneable.
            return (Place) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
