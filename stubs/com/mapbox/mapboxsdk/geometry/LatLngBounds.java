// Stand-in for the Mapbox renderer's LatLngBounds: a box given by its corners.
package com.mapbox.mapboxsdk.geometry;

public final class LatLngBounds {

    private final LatLng northEast;
    private final LatLng southWest;

    private LatLngBounds(LatLng northEast, LatLng southWest) {
        this.northEast = northEast;
        this.southWest = southWest;
    }

    /**
     * No checks; Mapbox throws when north lies below south.
     */
    public static LatLngBounds from(double north, double east, double south, double west) {
        return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
    }

    public LatLng getNorthEast() {
        return northEast;
    }

    public LatLng getSouthWest() {
        return southWest;
    }
}
