// Stand-in for the map renderer SDK (not served by any registry): callout views of a map view.
package com.belronor.mapsdk.map;

import android.view.View;

public interface WSIMapViewDelegate {
    View onOpenGeoCalloutView(WSIMapView wsiMapView, WSIMapCalloutInfoList calloutInfoList, Object feature);

    void onDismissGeoCalloutView(View calloutView, Object feature);

    default boolean isGeoCalloutOpen(View calloutView, Object feature) {
        return false;
    }
}
