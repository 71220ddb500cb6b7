// Stand-in for the map renderer SDK (not served by any registry): events of the map's data and layers.
package com.belronor.mapsdk.map;

public interface WSIMapDelegate {
    void onDataStartLoading();

    void onDataCompleted();

    void onDataFailed(String errMsg);

    void onTimeChanged(String color, long time);

    void onActiveRasterLayerTilesFrameChanged(int frameIndex, int frameCount, long frameTime, long lastFrameTime, WSIRasterLayerLoopTimes loopTimes);

    void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode mode);

    void onActiveRasterLayerTilesUpdateFailed(String errMsg);

    void onActiveRasterLayerTimeDisplayModeChanged(WSIMapRasterLayerTimeDisplayMode mode);

    void onActveRasterLayerLoopTimesChanged(WSIRasterLayerLoopTimes loopTimes);

    void onGeoOverlayUpdateFailed(WSIMapGeoOverlay overlay);

    void onGeoOverlayUpdated(WSIMapGeoOverlay overlay);

    void onActiveRasterLayerChanged(WSIMapRasterLayer rasterLayer);
}
