/*
 * Shows a weather map that centers on the application's currently selected coordinates, marks that
 * spot with an icon, and applies the first radar layer configuration the application holds. Each
 * constructor runs commonInit, which captures the selected position, opens a private preferences
 * file and registers this object as the map-ready callback and as both map and view delegate. When
 * the map reports ready and authorized, onMapReady posts the setup chain to the view's message
 * queue: initWSIMap sets map type, camera, marker and attribution, syncUI makes sure some raster
 * layer is active, and changeLayerAndOverlay applies the radar layer's raster layer, overlays and
 * loop and time modes. Registered OnWSIMapViewChangedCallback listeners hear when that chain
 * finishes and whenever the active raster frame changes. The annotated lifecycle methods forward
 * start, resume, pause, stop and destroy to the base map view.
 */
package com.belnotra.weather.app.view.CustomView;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.common.WeatherMappingConstant;
import com.belnotra.weather.app.model.layers.Map;
import com.belnotra.weather.app.model.layers.RADARLAYER;
import com.belnotra.weather.app.util.DLog;
import com.belnotra.weather.app.util.LayerUtil;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.weather.pangea.model.overlay.Icon;
import com.belronor.mapsdk.map.OnWSIMapViewReadyCallback;
import com.belronor.mapsdk.map.WSIMap;
import com.belronor.mapsdk.map.WSIMapCalloutInfoList;
import com.belronor.mapsdk.map.WSIMapDelegate;
import com.belronor.mapsdk.map.WSIMapGeoOverlay;
import com.belronor.mapsdk.map.WSIMapOptions;
import com.belronor.mapsdk.map.WSIMapRasterLayer;
import com.belronor.mapsdk.map.WSIMapRasterLayerDataDisplayMode;
import com.belronor.mapsdk.map.WSIMapRasterLayerTimeDisplayMode;
import com.belronor.mapsdk.map.WSIMapSelectMode;
import com.belronor.mapsdk.map.WSIMapType;
import com.belronor.mapsdk.map.WSIMapView;
import com.belronor.mapsdk.map.WSIMapViewDelegate;
import com.belronor.mapsdk.map.WSIRasterLayerLoopTimes;
import com.belronor.mapsdk.markers.WSIMarkerView;
import com.belronor.mapsdk.markers.WSIMarkerViewOptions;
import com.belronor.mapsdk.utils.DrawUtils;
import com.belronor.mapsdk.utils.WCameraPosition;
import com.belronor.mapsdk.utils.WLatLng;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RecyclerMapView extends WSIMapView implements LifecycleObserver, WSIMapDelegate, WSIMapViewDelegate, OnWSIMapViewReadyCallback {
    /**
     * Static, so all instances share one position; commonInit and onSelectedLocationChanged both
     * overwrite it with the application's selected coordinates.
     */
    private static WLatLng START_POS;


    /**
     * Keys into the private preferences file opened in commonInit; restoreMapViewState reads the
     * stored overlay set and raster layer id with them.
     */
    private static final String PREF_OVERLAYS_ON = "overlaysOn";
    private static final String PREF_RASTER_LAYER_ID = "rasterLayer";
    private static final String PREF_LEGEND_VISIBLE = "legend_visible";
    private static final String PREF_TIME_VISIBLE = "time_visible";
    /**
     * Zoom used for every camera move to START_POS, both in initWSIMap and in restoreMapViewState.
     */
    private static final float START_ZOOM = 10f;
    private static final String TAG = "RecyclerMapViewer";
    /**
     * The position marker; it is removed before a new one is added, so repeated setup leaves at
     * most one marker from this view.
     */
    private WSIMarkerView wsiMarkerView;
    /**
     * Used as the marker title whatever coordinates START_POS holds.
     */
    private static final String START_NAME = "Andover MA";
    private SharedPreferences pref;

    /**
     * Set in initWSIMap from the saved map_type preference; null when the stored name matches none
     * of the four cases in getWSIMapType.
     */
    private WSIMapType wsiMapType;
    private RADARLAYER radarLayer;
    /**
     * Starts true; onActiveRasterLayerChanged sets it again, and
     * onActveRasterLayerLoopTimesChanged clears it after snapping the frame to now once.
     */
    private boolean newLayer = true;

    public RecyclerMapView(@NonNull Context context) {
        super(context);
        commonInit(context);
    }

    public RecyclerMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        commonInit(context);
    }

    public RecyclerMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit(context);
    }

    public RecyclerMapView(@NonNull Context context, @Nullable MapboxMapOptions mapboxMapOptions) {
        super(context, mapboxMapOptions);
        commonInit(context);
    }

    public RecyclerMapView(@NonNull Context context, @Nullable WSIMapOptions options) {
        super(context, options);
        commonInit(context);
    }

    /**
     * Drops the old marker, refreshes START_POS, and reruns the full ready setup, which adds a new
     * marker at the new position and reapplies layers. When the map is not ready yet, only
     * START_POS changes and the later onMapReady uses it.
     */
    public void onSelectedLocationChanged(){
        if (wsiMarkerView != null) {
            getWSIMap().removeMarker(wsiMarkerView);
        }
        START_POS = new WLatLng(WeatherAppApplication.getInstance().getmCurrentSetectedLat(), WeatherAppApplication.getInstance().getmCurrentSetectedLon());

        if (isReady()) {
            onMapReady(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreateLifecycleEvent() {
        Log.d(TAG, "onCreateLifecycleEvent");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStartLifecycleEvent() {
        Log.d(TAG, "onStartLifecycleEvent");
        onStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumeLifecycleEvent() {
        Log.d(TAG, "onResumeLifecycleEvent");
        onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPauseLifecycleEvent() {
        Log.d(TAG, "onPauseLifecycleEvent");
        onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStopLifecycleEvent() {
        Log.d(TAG, "onStopLifecycleEvent");
        // Unregisters this view from the map's event bus before the base onStop runs.
        getWSIMap().getEventBus().unregister(this);
        onStop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyLifecycleEvent() {
        Log.d(TAG, "onDestroyLifecycleEvent");
        // Undoes the delegate registrations made in commonInit and initWSIMap, and clears the
        // callout presentation, before destroying the base view.
        getWSIMap().setDelegate(null);
        setDelegate(null);
        setCalloutPresentation(null);
        onDestroy();
    }

    private void commonInit(Context context) {

        WeatherAppApplication application = WeatherAppApplication.getInstance();
        START_POS = new WLatLng(application.getmCurrentSetectedLat(), application.getmCurrentSetectedLon());
        // The file name is the package name with a "b" suffix; restoreMapViewState reads the
        // raster layer id and overlay set from it.
        pref = context.getSharedPreferences(context.getPackageName() + "b", Activity.MODE_PRIVATE);
        // Only the first radar layer is used. If the list is null or empty, radarLayer stays null
        // and changeLayerAndOverlay does nothing.
        if (WeatherAppApplication.getInstance().getRadarLayer() != null && WeatherAppApplication.getInstance().getRadarLayer().size() > 0) {
            radarLayer = WeatherAppApplication.getInstance().getRadarLayer().get(0);
        }
        // Registers for ready notification and as delegate of both map and view; onMapReady and
        // the raster layer callbacks below depend on these.
        setOnMapReadyCallback(this);
        getWSIMap().setDelegate(this);
        setDelegate(this);
    }

    /**
     * A HashSet, so adding the same callback twice keeps one entry and notification order is
     * unspecified.
     */
    private final Set<OnWSIMapViewChangedCallback> mapViewChangedCallbacks = new HashSet<>();

    public void addOnMapChangedCallback(@NonNull OnWSIMapViewChangedCallback callback) {
        mapViewChangedCallbacks.add(callback);
    }

    public void removeOnMapChangedCallback(@NonNull OnWSIMapViewChangedCallback callback) {
        mapViewChangedCallbacks.remove(callback);
    }

    public void clearOnMapChangedCallbacks() {
        mapViewChangedCallbacks.clear();
    }

    @Override
    public void onMapReady(@NonNull WSIMapView wsiMapView) {
        // Unless the map is both ready and authorized, nothing runs and listeners are not told.
        // The posted block runs later on the UI thread, in the order initWSIMap, syncUI,
        // changeLayerAndOverlay, then listener notification.
        if (isReady() && isAuthorized()) {
            post(() -> {
                initWSIMap();
                syncUI();
                changeLayerAndOverlay(radarLayer);
                for (OnWSIMapViewChangedCallback callback : mapViewChangedCallbacks) {
                    callback.onMapReady(wsiMapView, OnWSIMapViewChangedCallback.MAP_STATE_READY);
                }
            });
        }
    }

    private void initWSIMap() {
        // Every step sits in one try block: any exception is logged and the remaining steps are
        // skipped, so, for example, a failure before the marker is added leaves no marker and no
        // attribution margins.
        try {
            WSIMap wsiMap = getWSIMap();
            SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(getContext());
            // Used as an index into mapTypeArray; an index out of range throws and is caught
            // below.
            int mapType = sharedPrefUtils.getInt("map_type");
            wsiMapType = getWSIMapType(WeatherAppConstants.mapTypeArray[mapType]);
            wsiMap.setMapType(wsiMapType);
            // restoreMapViewState runs a second time after the marker and camera are set,
            // repeating the camera move to START_POS at START_ZOOM and reapplying map type, stored
            // raster layer and overlays.
            restoreMapViewState();
            Icon icon = DrawUtils.getMarkerIconFromDrawableSized(getContext(), R.drawable.ic_maps_indicator_current_position_anim1, null);
            if (wsiMarkerView != null) {
                getWSIMap().removeMarker(wsiMarkerView);
            }
            wsiMarkerView = wsiMap.addMarker(new WSIMarkerViewOptions().position(START_POS).icon(icon).title(START_NAME));
            setLightningLocation(START_POS.getLatitude(), START_POS.getLongitude());
            wsiMap.moveCamera(WCameraPosition.newLatLngZoom(START_POS, START_ZOOM));
            restoreMapViewState();
            // 80 dp converted to pixels for the current density, e.g. 160 px at density 2.0 or 210
            // px at 2.625.
            int bottomMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
            int orientation = getResources().getConfiguration().orientation;
            // Portrait puts the attribution at the bottom end, lifted by bottomMargin; landscape
            // puts it at the top end with no margins; an undefined orientation leaves it
            // unchanged.
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    wsiMap.setAttributionGravityMargins(Gravity.END | Gravity.BOTTOM, 0, 0, 0, bottomMargin);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    wsiMap.setAttributionGravityMargins(Gravity.END | Gravity.TOP, 0, 0, 0, 0);
                    break;
                case Configuration.ORIENTATION_UNDEFINED:
                    break;
            }
            wsiMap.setDelegate(this);
            // The four durations passed are 300000, 8000, 2000 and 2000 milliseconds.
            getWSIMapViewController().setRasterLayerFrameLoopingSpeed(TimeUnit.MINUTES.toMillis(5), TimeUnit.SECONDS.toMillis(8), TimeUnit.SECONDS.toMillis(2), TimeUnit.SECONDS.toMillis(2));
        } catch (Exception e) {
            Log.e(TAG, " exception " + e);
        }
    }

    /**
     * This delegate supplies no geo callout view, reports no callout open, and does nothing on
     * dismissal.
     */
    @Override
    public View onOpenGeoCalloutView(WSIMapView wsiMapView, WSIMapCalloutInfoList calloutInfoList, Object feature) {
        return null;
    }

    @Override
    public boolean isGeoCalloutOpen(View calloutView, Object feature) {
        return false;
    }

    @Override
    public void onDismissGeoCalloutView(View calloutView, Object feature) {

    }

    private void setMapViewType(WSIMapType wsiMapType) {
        WSIMap wsiMap = getWSIMap();
        wsiMap.setMapType(wsiMapType);
    }

    /**
     * Stores the layer even when null. Order matters: the raster layer is activated first so the
     * data and time display modes set afterwards apply to it, and overlays are enabled between the
     * two.
     */
    private void changeLayerAndOverlay(RADARLAYER radarLayer) {
        this.radarLayer = radarLayer;
        if (radarLayer != null) {
            setActiveLayers(radarLayer);
            setActiveOverlays(radarLayer);
            setLoopingAndPastFutureMode(radarLayer);

        }
    }

    /**
     * Does nothing until the map is ready. setDefaultRasterLayer first ensures some raster layer
     * is active, then the stored raster layer id, defaulting to an empty string, is looked up and
     * activated. A missing overlay set enables no overlays.
     */
    private void restoreMapViewState() {
        if (isReady()) {
            WSIMap wsiMap = getWSIMap();
            wsiMap.moveCamera(WCameraPosition.newLatLngZoom(START_POS, START_ZOOM));
            wsiMap.setMapType(wsiMapType);
            setDefaultRasterLayer();
            WSIMapRasterLayer rasterLayer = LayerUtil.findRasterLayer(this, pref.getString(PREF_RASTER_LAYER_ID, ""));
            LayerUtil.setActiveRasterLayer(getContext(), this, rasterLayer);
            Set<String> overlaysOn = pref.getStringSet(PREF_OVERLAYS_ON, null);
            if (overlaysOn != null) {
                for (String overlay : overlaysOn) {
                    LayerUtil.setActiveOverlayByName(getContext(), this, overlay);
                }
            }
        }
    }

    /**
     * Falls back to "wsi_LayerRadar" when the radar map config names no layer, maps the name
     * through WeatherMappingConstant, then resolves it against the map's available raster layers.
     */
    private void setActiveLayers(RADARLAYER radarLayer) {
        String layer = radarLayer.getMap().getLayer();
        if (layer == null) {
            layer = "wsi_LayerRadar";
        }
        layer = WeatherMappingConstant.getWeatherConfigValue(layer);
        WSIMapRasterLayer rasterLayer = convertLayerNameToWSIRasterLayer(layer);
        LayerUtil.setActiveRasterLayer(getContext(), this, rasterLayer);
    }


    private void setActiveOverlays(RADARLAYER radarLayer) {
        List<String> overlays = radarLayer.getMap().getOverlays();
        if (overlays != null && overlays.size() > 0) {
            for (String overlayId : overlays) {
                overlayId = WeatherMappingConstant.getWeatherConfigValue(overlayId);
                LayerUtil.setActiveOverlayByName(getContext(), this, overlayId);

            }
        }
    }


    /**
     * Returns the first available raster layer whose name matches ignoring case, or null when none
     * matches.
     */
    private WSIMapRasterLayer convertLayerNameToWSIRasterLayer(String layer) {
        for (WSIMapRasterLayer wsiMapRasterLayer : getWSIMap().getAvailableRasterLayers()) {
            if (wsiMapRasterLayer.getName().equalsIgnoreCase(layer)) {
                return wsiMapRasterLayer;
            }
        }
        return null;
    }

    /**
     * The loop flag picks LOOPING or STATIC, but futureLoop overrides it. Example: loop false and
     * futureLoop true gives STATIC then LOOPING with FUTURE time mode; loop true and futureLoop
     * false gives LOOPING with PAST.
     */
    private void setLoopingAndPastFutureMode(RADARLAYER radarLayer) {
        Map map = radarLayer.getMap();
        boolean loops = map.getLoop();
        getWSIMap().setActiveRasterLayerDataDisplayMode(loops ? WSIMapRasterLayerDataDisplayMode.LOOPING : WSIMapRasterLayerDataDisplayMode.STATIC);
        boolean futureLoop = map.getFutureLoop();
        if (futureLoop) {
            setPastFutureMode(false, true);
            getWSIMap().setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.LOOPING);
        } else {
            setPastFutureMode(true, false);
        }
    }

    /**
     * Both flags true gives PAST_FUTURE, past only gives PAST, and anything else, including both
     * false, gives FUTURE. The frame is snapped to the current time before the mode is applied.
     */
    private void setPastFutureMode(boolean enablePast, boolean enableFuture) {
        WSIMapRasterLayerTimeDisplayMode displayTimeMode;
        if (enablePast && enableFuture) {
            displayTimeMode = WSIMapRasterLayerTimeDisplayMode.PAST_FUTURE;
        } else if (enablePast) {
            displayTimeMode = WSIMapRasterLayerTimeDisplayMode.PAST;
        } else {
            displayTimeMode = WSIMapRasterLayerTimeDisplayMode.FUTURE;
        }
        setFrameToNowTime();
        setActiveRasterLayerTimeDisplayMode(displayTimeMode);
    }

    private void setFrameToNowTime() {
        final long now = System.currentTimeMillis();
        // NEAREST selects the tile frame whose time is closest to the device clock.
        getWSIMap().setActiveRasterLayerTilesTime(now, WSIMapSelectMode.NEAREST);
    }

    private void setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode displayTimeMode) {
        // Sets the time display mode only when the map is ready and the mode differs from the
        // current one.
        if (isReady() && !getWSIMap().getActiveRasterLayerTimeDisplayMode().equals(displayTimeMode)) {
            getWSIMap().setActiveRasterLayerTimeDisplayMode(displayTimeMode);
        }
    }

    @Override
    public void onDataStartLoading() {
    }

    @Override
    public void onDataCompleted() {
    }

    @Override
    public void onDataFailed(String errMsg) {
    }

    @Override
    public void onTimeChanged(String color, long time) {
    }

    /**
     * Each frame change notifies every listener through the same onMapReady method, with
     * MAP_STATE_TIMES_CHANGED instead of MAP_STATE_READY.
     */
    @Override
    public void onActiveRasterLayerTilesFrameChanged(int frameIndex, int frameCount, long frameTime, long lastFrameTime, WSIRasterLayerLoopTimes wsiRasterLayerLoopTimes) {
        for (OnWSIMapViewChangedCallback callback : mapViewChangedCallbacks) {
            callback.onMapReady(this, OnWSIMapViewChangedCallback.MAP_STATE_TIMES_CHANGED);
        }
    }

    @Override
    public void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode wsiMapRasterLayerDataDisplayMode) {
    }

    /**
     * Tile update failures go to updateStatus, which logs them with a network hint.
     */
    @Override
    public void onActiveRasterLayerTilesUpdateFailed(String errMsg) {
        updateStatus(errMsg);
    }

    @Override
    public void onActiveRasterLayerTimeDisplayModeChanged(WSIMapRasterLayerTimeDisplayMode wsiMapRasterLayerTimeDisplayMode) {
    }

    /**
     * Only the first loop-times update after a raster layer change snaps the frame to now; later
     * updates leave the selected frame alone until the layer changes again.
     */
    @Override
    public void onActveRasterLayerLoopTimesChanged(WSIRasterLayerLoopTimes wsiRasterLayerLoopTimes) {
        if (newLayer) {
            setFrameToNowTime();
            newLayer = false;
        }
    }

    @Override
    public void onGeoOverlayUpdateFailed(WSIMapGeoOverlay wsiMapGeoOverlay) {
    }

    @Override
    public void onGeoOverlayUpdated(WSIMapGeoOverlay wsiMapGeoOverlay) {
    }

    /**
     * Snaps to now immediately and re-arms newLayer so the next loop-times update snaps again once
     * the new layer's times are known.
     */
    @Override
    public void onActiveRasterLayerChanged(WSIMapRasterLayer wsiMapRasterLayer) {
        setFrameToNowTime();
        newLayer = true;
        syncUI();
    }

    /**
     * Listeners receive both states through one method; mapState is 1 after setup and 2 on each
     * frame change.
     */
    public interface OnWSIMapViewChangedCallback {
        int MAP_STATE_READY = 1;
        int MAP_STATE_TIMES_CHANGED = 2;


        void onMapReady(WSIMapView mapView, int mapState);
    }

    private void syncUI() {
        setDefaultRasterLayer();
    }

    /**
     * Only acts when the map is ready and has no active raster layer, in which case the first
     * available layer is chosen. If that list is empty, activeRasterLayer is still null when
     * passed to setActiveRasterLayer.
     */
    private void setDefaultRasterLayer() {
        if (isReady()) {
            WSIMap wsiMap = getWSIMap();
            WSIMapRasterLayer activeRasterLayer = wsiMap.getActiveRasterLayer();
            if (activeRasterLayer == null) {
                List<WSIMapRasterLayer> availableRasterLayers = wsiMap.getAvailableRasterLayers();
                if (!availableRasterLayers.isEmpty()) {
                    activeRasterLayer = availableRasterLayers.get(0);

                }
                LayerUtil.setActiveRasterLayer(getContext(), this, activeRasterLayer);
            }
        }
    }

    /**
     * Matches the four display names exactly and case-sensitively; any other name returns null.
     */
    private WSIMapType getWSIMapType(String mapTypeName) {
        WSIMapType wsiMapType = null;
        switch (mapTypeName) {
            case "Simple":
                wsiMapType = WSIMapType.LIGHT;
                break;
            case "Satellite":
                wsiMapType = WSIMapType.SATELLITE_LIGHT;
                break;
            case "Simple (Dark)":
                wsiMapType = WSIMapType.DARK;
                break;
            case "Satellite (Dark)":
                wsiMapType = WSIMapType.SATELLITE_DARK;
                break;
        }
        return wsiMapType;
    }

    /**
     * Null or empty messages are ignored. When there is no ConnectivityManager or no connected
     * active network, " Network not connected" is appended, e.g. "timeout" becomes "timeout
     * Network not connected", and the result is logged as a warning.
     */
    private void updateStatus(String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (cm != null) {
                networkInfo = cm.getActiveNetworkInfo();
            }
            boolean isConnected = networkInfo != null && networkInfo.isConnected();
            String msg = errMsg;
            if (!isConnected) {
                msg += " Network not connected";
            }
            DLog.w.tagMsg(this, msg);
        }
    }
}
