// Stand-in for the map renderer SDK (not served by any registry): base map style.
package com.belronor.mapsdk.map;

public enum WSIMapType {
    LIGHT, SATELLITE_LIGHT, DARK, SATELLITE_DARK
}
