// Stand-in for the map renderer SDK (not served by any registry): the map model behind a WSIMapView.
// It keeps what the app sets and reports the events the app waits for; it loads no tiles or overlay data.
package com.belronor.mapsdk.map;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.belronor.mapsdk.markers.WSIMarkerView;
import com.belronor.mapsdk.markers.WSIMarkerViewOptions;
import com.belronor.mapsdk.utils.WCameraPosition;
import com.weather.pangea.map.camera.CancelableCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WSIMap {
    private static final String[] RASTER_LAYER_NAMES = {"RadarSmooth", "RoadWeather", "Satellite", "TemperatureLand", "WindSpeed", "SnowFall"};
    private static final String[] GEO_OVERLAY_NAMES = {"Earthquakes", "StormTracks", "Lightning", "WeatherAlertsFlood",
            "WeatherAlertsMarine", "WeatherAlertsSevere", "WeatherAlertsTropical", "WeatherAlertsWinter", "WeatherAlertsOther",
            "TropicalTracks", "TrafficIncidents", "TrafficFlows", "Temperature Plot", "Current Conditions"};
    /** Frames are this far apart, and each time mode spans this many frames on its side of now. */
    private static final long FRAME_STEP_MILLIS = TimeUnit.MINUTES.toMillis(5);
    private static final int FRAMES_PER_SIDE = 12;

    private final WSIMapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EventBus eventBus = EventBus.builder().build();
    private final List<WSIMapRasterLayer> availableRasterLayers = new ArrayList<>();
    private final List<WSIMapGeoOverlay> geoOverlays = new ArrayList<>();
    private final List<WSIMarkerView> markers = new ArrayList<>();
    private WSIMapDelegate delegate;
    private boolean ready;
    private WSIMapType mapType;
    private WCameraPosition cameraPosition;
    private WSIMapRasterLayer activeRasterLayer;
    private WSIMapRasterLayerTimeDisplayMode timeDisplayMode = WSIMapRasterLayerTimeDisplayMode.PAST;
    private long tilesTime = System.currentTimeMillis();
    private boolean framePending;
    private int attributionGravity = Gravity.START | Gravity.BOTTOM;
    private final Rect attributionMargins = new Rect();

    WSIMap(WSIMapView mapView) {
        this.mapView = mapView;
        for (String name : RASTER_LAYER_NAMES) {
            availableRasterLayers.add(new WSIMapRasterLayer("raster." + name, name));
        }
        for (String name : GEO_OVERLAY_NAMES) {
            geoOverlays.add(new WSIMapGeoOverlay(name));
        }
    }

    /** Called when the view starts: the (absent) style "loads" on a later turn of the main looper. */
    void load() {
        handler.post(() -> {
            ready = true;
            mapView.postInvalidate();
            mapView.notifyReady();
        });
    }

    void destroy() {
        ready = false;
        framePending = false;
        handler.removeCallbacksAndMessages(null);
    }

    void addAvailableRasterLayer(WSIMapRasterLayer rasterLayer) {
        availableRasterLayers.add(rasterLayer);
    }

    void onGeoOverlayChanged(WSIMapGeoOverlay overlay) {
        mapView.postInvalidate();
        handler.post(() -> {
            if (delegate != null) {
                delegate.onGeoOverlayUpdated(overlay);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setDelegate(WSIMapDelegate delegate) {
        this.delegate = delegate;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public void setMapType(WSIMapType mapType) {
        this.mapType = mapType;
        mapView.postInvalidate();
    }

    public WSIMapType getMapType() {
        return mapType;
    }

    public void moveCamera(WCameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
        mapView.postInvalidate();
    }

    /**
     * The camera reaches the position after durationMillis; then the callback hears onFinish.
     */
    public void animateCamera(WCameraPosition cameraPosition, int durationMillis, CancelableCallback callback) {
        handler.postDelayed(() -> {
            moveCamera(cameraPosition);
            if (callback != null) {
                callback.onFinish();
            }
        }, Math.max(0, durationMillis));
    }

    public WCameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public WSIMarkerView addMarker(WSIMarkerViewOptions options) {
        WSIMarkerView marker = new WSIMarkerView(options);
        markers.add(marker);
        mapView.postInvalidate();
        return marker;
    }

    public void removeMarker(WSIMarkerView marker) {
        markers.remove(marker);
        mapView.postInvalidate();
    }

    public List<WSIMarkerView> getMarkers() {
        return markers;
    }

    public void setAttributionGravityMargins(int gravity, int left, int top, int right, int bottom) {
        attributionGravity = gravity;
        attributionMargins.set(left, top, right, bottom);
        mapView.postInvalidate();
    }

    int getAttributionGravity() {
        return attributionGravity;
    }

    Rect getAttributionMargins() {
        return attributionMargins;
    }

    public List<WSIMapRasterLayer> getAvailableRasterLayers() {
        return availableRasterLayers;
    }

    public WSIMapRasterLayer getActiveRasterLayer() {
        return activeRasterLayer;
    }

    /**
     * The delegate hears onActiveRasterLayerChanged at once; the new layer's loop times and its
     * first frame follow on a later turn of the main looper.
     */
    public void setActiveRasterLayer(WSIMapRasterLayer rasterLayer, WSIMapView mapView) {
        activeRasterLayer = rasterLayer;
        mapView.postInvalidate();
        if (delegate != null) {
            delegate.onActiveRasterLayerChanged(rasterLayer);
        }
        reportLoopTimes();
        reportFrame();
    }

    public void setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode mode) {
        if (delegate != null) {
            delegate.onActiveRasterLayerDataDisplayModeChanged(mode);
        }
    }

    public WSIMapRasterLayerTimeDisplayMode getActiveRasterLayerTimeDisplayMode() {
        return timeDisplayMode;
    }

    public void setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode mode) {
        timeDisplayMode = mode;
        if (delegate != null) {
            delegate.onActiveRasterLayerTimeDisplayModeChanged(mode);
        }
        reportLoopTimes();
        reportFrame();
    }

    /** Selects the frame nearest to timeMillis (the only select mode there is). */
    public void setActiveRasterLayerTilesTime(long timeMillis, WSIMapSelectMode selectMode) {
        tilesTime = timeMillis;
        reportFrame();
    }

    /** Frame times FRAME_STEP_MILLIS apart around the current step: past ones, future ones or both. */
    private WSIRasterLayerLoopTimes getLoopTimes() {
        long current = System.currentTimeMillis() / FRAME_STEP_MILLIS * FRAME_STEP_MILLIS;
        long first = timeDisplayMode == WSIMapRasterLayerTimeDisplayMode.FUTURE ? 0 : 1 - FRAMES_PER_SIDE;
        long last = timeDisplayMode == WSIMapRasterLayerTimeDisplayMode.PAST ? 0 : FRAMES_PER_SIDE - 1;
        long[] times = new long[(int) (last - first + 1)];
        for (int i = 0; i < times.length; i++) {
            times[i] = current + (first + i) * FRAME_STEP_MILLIS;
        }
        return new WSIRasterLayerLoopTimes(times);
    }

    private int getFrameIndex(long[] times) {
        int index = 0;
        for (int i = 1; i < times.length; i++) {
            if (Math.abs(times[i] - tilesTime) < Math.abs(times[index] - tilesTime)) {
                index = i;
            }
        }
        return index;
    }

    private void reportLoopTimes() {
        handler.post(() -> {
            if (delegate != null) {
                delegate.onActveRasterLayerLoopTimesChanged(getLoopTimes());
            }
        });
    }

    /**
     * The frame of the active layer is shown on a later turn of the main looper, then reported.
     * Changes made before that turn are reported once, together.
     */
    private void reportFrame() {
        if (framePending) {
            return;
        }
        framePending = true;
        handler.post(() -> {
            framePending = false;
            if (activeRasterLayer == null) {
                return;
            }
            WSIRasterLayerLoopTimes loopTimes = getLoopTimes();
            long[] times = loopTimes.getFrameTimes();
            int index = getFrameIndex(times);
            mapView.postInvalidate();
            if (delegate != null) {
                delegate.onActiveRasterLayerTilesFrameChanged(index, times.length, times[index], times[times.length - 1], loopTimes);
            }
        });
    }

    public List<WSIMapGeoOverlay> getAllGeoOverlays() {
        return geoOverlays;
    }

    /** Draws the view into a Bitmap and hands it to the callback on the given handler, or the main looper. */
    public void snapshot(OnWSIMapSnapshotReady callback, Handler callbackHandler) {
        Bitmap bitmap = mapView.drawSnapshot();
        (callbackHandler != null ? callbackHandler : handler).post(() -> callback.onSnapshotReady(bitmap));
    }
}
