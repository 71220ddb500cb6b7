// Stand-in for the map renderer SDK (not served by any registry): a geo overlay (alerts, tracks, ...).
package com.belronor.mapsdk.map;

public class WSIMapGeoOverlay {
    private final String name;
    private boolean on;

    public WSIMapGeoOverlay(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isOn() {
        return on;
    }

    /**
     * Shows this overlay on the given map view.
     */
    public void turnOnOverlay(WSIMapView mapView) {
        on = true;
        mapView.getWSIMap().onGeoOverlayChanged(this);
    }

    /**
     * Hides this overlay on the given map view.
     */
    public void turnOffOverlay(WSIMapView mapView) {
        on = false;
        mapView.getWSIMap().onGeoOverlayChanged(this);
    }
}
