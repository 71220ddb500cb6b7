// Stand-in for the map renderer SDK (not served by any registry): how the active raster layer's frames are shown.
package com.belronor.mapsdk.map;

public enum WSIMapRasterLayerDataDisplayMode {
    LOOPING, STATIC
}
