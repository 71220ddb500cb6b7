// Stand-in for the map renderer SDK (not served by any registry): the frame times of the active raster layer.
package com.belronor.mapsdk.map;

public class WSIRasterLayerLoopTimes {
    private final long[] frameTimes;

    public WSIRasterLayerLoopTimes(long... frameTimes) {
        this.frameTimes = frameTimes;
    }

    public long[] getFrameTimes() {
        return frameTimes;
    }
}
