// Stand-in for the map renderer SDK (not served by any registry): told once the map is ready.
package com.belronor.mapsdk.map;

import androidx.annotation.NonNull;

public interface OnWSIMapViewReadyCallback {
    void onMapReady(@NonNull WSIMapView wsiMapView);
}
