// Stand-in for the map renderer SDK (not served by any registry): which frame times the active raster layer shows.
package com.belronor.mapsdk.map;

public enum WSIMapRasterLayerTimeDisplayMode {
    PAST_FUTURE, PAST, FUTURE
}
