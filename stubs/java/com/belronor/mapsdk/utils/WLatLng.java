// Stand-in for the map renderer SDK (not served by any registry): a geographic position.
package com.belronor.mapsdk.utils;

public class WLatLng {
    private final double latitude;
    private final double longitude;

    public WLatLng(double latitude, double longitude) {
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
