// Stand-in for the Mapbox renderer's LatLng: a point.
package com.mapbox.mapboxsdk.geometry;

public final class LatLng {

    private final double latitude;
    private final double longitude;

    /**
     * Unchecked here; Mapbox rejects latitudes beyond ±90.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
