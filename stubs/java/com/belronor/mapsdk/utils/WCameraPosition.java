// Stand-in for the map renderer SDK (not served by any registry): where the map camera looks.
package com.belronor.mapsdk.utils;

public class WCameraPosition {
    private final WLatLng target;
    private final float zoom;

    private WCameraPosition(WLatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static WCameraPosition newLatLngZoom(WLatLng target, float zoom) {
        return new WCameraPosition(target, zoom);
    }

    public WLatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }
}
