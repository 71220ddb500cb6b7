// Stand-in for the map renderer SDK (not served by any registry): frame looping settings of a map view.
// The stand-in keeps the settings; it shows one frame and does not animate a loop.
package com.belronor.mapsdk.map;

public class WSIMapViewController {
    private long frameIntervalMillis;
    private long loopDurationMillis;
    private long firstFrameDwellMillis;
    private long lastFrameDwellMillis;
    private long pastLimit;
    private long futureLimit;

    public void setRasterLayerFrameLoopingSpeed(long frameIntervalMillis, long loopDurationMillis, long firstFrameDwellMillis, long lastFrameDwellMillis) {
        this.frameIntervalMillis = frameIntervalMillis;
        this.loopDurationMillis = loopDurationMillis;
        this.firstFrameDwellMillis = firstFrameDwellMillis;
        this.lastFrameDwellMillis = lastFrameDwellMillis;
    }

    public void setRasterLayerFrameLoopingLimit(long pastLimit, long futureLimit) {
        this.pastLimit = pastLimit;
        this.futureLimit = futureLimit;
    }
}
