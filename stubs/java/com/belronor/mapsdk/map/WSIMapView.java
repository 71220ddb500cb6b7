// Stand-in for the map renderer SDK (not served by any registry). It is not a renderer: it draws a plain
// placeholder naming the map type, the active raster layer, the overlays that are on and the markers,
// and it keeps what the app sets on its WSIMap.
package com.belronor.mapsdk.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.belronor.mapsdk.markers.WSIMarkerView;
import com.belronor.mapsdk.radar.SweepArmLength;
import com.belronor.mapsdk.radar.SweepArmSpeed;
import com.belronor.mapsdk.utils.WCameraPosition;
import com.belronor.mapsdk.utils.WLatLng;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WSIMapView extends FrameLayout {
    /** Size of a snapshot taken before the view has been laid out. */
    private static final int SNAPSHOT_WIDTH = 640;
    private static final int SNAPSHOT_HEIGHT = 360;
    private static String apiKey;

    private final WSIMap wsiMap = new WSIMap(this);
    private final WSIMapViewController controller = new WSIMapViewController();
    private final WSIDataManager dataManager = new WSIDataManager();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WSIMapViewDelegate delegate;
    private WSIMapCalloutPresentation calloutPresentation;
    private OnWSIMapViewReadyCallback readyCallback;
    private WLatLng lightningLocation;
    private boolean started;
    private boolean destroyed;

    public WSIMapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public WSIMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public WSIMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public WSIMapView(Context context, MapboxMapOptions options) {
        this(context);
    }

    public WSIMapView(Context context, WSIMapOptions options) {
        this(context);
    }

    public static void setApiKey(Context context, String key) {
        apiKey = key;
    }

    /** The stand-in has nothing to prepare before a map view is created. */
    public static void initBeforeCreate(Context context) {
    }

    /** True once a non-empty API key has been set. */
    public static boolean isAuthorized() {
        return apiKey != null && !apiKey.isEmpty();
    }

    public WSIMap getWSIMap() {
        return wsiMap;
    }

    public boolean isReady() {
        return wsiMap.isReady();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** The first start makes the map ready on a later turn of the main looper. */
    public void onStart() {
        if (!started && !destroyed) {
            started = true;
            wsiMap.load();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        wsiMap.destroy();
    }

    public void setDelegate(WSIMapViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setCalloutPresentation(WSIMapCalloutPresentation calloutPresentation) {
        this.calloutPresentation = calloutPresentation;
    }

    /** The callback hears onMapReady when the map becomes ready, or soon if it already is. */
    public void setOnMapReadyCallback(OnWSIMapViewReadyCallback callback) {
        readyCallback = callback;
        if (isReady()) {
            new Handler(Looper.getMainLooper()).post(this::notifyReady);
        }
    }

    void notifyReady() {
        if (readyCallback != null && isReady()) {
            readyCallback.onMapReady(this);
        }
    }

    public void setLightningLocation(double latitude, double longitude) {
        lightningLocation = new WLatLng(latitude, longitude);
        postInvalidate();
    }

    public WSIMapViewController getWSIMapViewController() {
        return controller;
    }

    public WSIDataManager getDataManager() {
        return dataManager;
    }

    /** Adds a raster layer with this id and name to the available ones; the sweep is not drawn. */
    public void addLocalRadarLayer(String id, String name, WLatLng position, SweepArmLength armLength, SweepArmSpeed armSpeed, float opacity, Integer color) {
        wsiMap.addAvailableRasterLayer(new WSIMapRasterLayer(id, name));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPlaceholder(canvas, getWidth(), getHeight());
    }

    Bitmap drawSnapshot() {
        int width = getWidth() > 0 ? getWidth() : SNAPSHOT_WIDTH;
        int height = getHeight() > 0 ? getHeight() : SNAPSHOT_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawPlaceholder(new Canvas(bitmap), width, height);
        return bitmap;
    }

    /** One background colour per map type, and the state as lines of text in a readable colour. */
    private void drawPlaceholder(Canvas canvas, int width, int height) {
        WSIMapType type = wsiMap.getMapType();
        int background = Color.LTGRAY;
        if (type == WSIMapType.LIGHT) background = Color.rgb(0xEE, 0xEA, 0xDC);
        else if (type == WSIMapType.DARK) background = Color.rgb(0x2B, 0x2D, 0x33);
        else if (type == WSIMapType.SATELLITE_LIGHT) background = Color.rgb(0x4F, 0x7A, 0x4A);
        else if (type == WSIMapType.SATELLITE_DARK) background = Color.rgb(0x1F, 0x33, 0x20);
        canvas.drawColor(background);
        int textColor = type == null || type == WSIMapType.LIGHT ? Color.BLACK : Color.WHITE;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        WCameraPosition camera = wsiMap.getCameraPosition();
        WSIMapRasterLayer layer = wsiMap.getActiveRasterLayer();
        List<String> overlays = new ArrayList<>();
        for (WSIMapGeoOverlay overlay : wsiMap.getAllGeoOverlays()) {
            if (overlay.isOn()) {
                overlays.add(overlay.getName().equals("Lightning") && lightningLocation != null
                        ? String.format(Locale.US, "Lightning near %.2f, %.2f", lightningLocation.getLatitude(), lightningLocation.getLongitude())
                        : overlay.getName());
            }
        }
        String[] lines = {
                "Map: " + (type != null ? type.name() : "no type"),
                "Layer: " + (layer != null ? layer.getName() : "none"),
                "Overlays: " + (overlays.isEmpty() ? "none" : String.join(", ", overlays)),
                camera != null ? String.format(Locale.US, "Camera: %.2f, %.2f zoom %.0f", camera.getTarget().getLatitude(), camera.getTarget().getLongitude(), camera.getZoom()) : "Camera: not set",
                isReady() ? (isAuthorized() ? "Ready" : "Ready, not authorized") : "Loading"
        };
        float y = textSize * 1.5f;
        for (String line : lines) {
            canvas.drawText(line, textSize, y, paint);
            y += textSize * 1.3f;
        }

        // Markers at a flat projection around the camera target: 256 * 2^zoom pixels per 360 degrees.
        double centerLat = camera != null ? camera.getTarget().getLatitude() : 0;
        double centerLon = camera != null ? camera.getTarget().getLongitude() : 0;
        double pixelsPerDegree = 256 * Math.pow(2, camera != null ? camera.getZoom() : 0) / 360;
        for (WSIMarkerView marker : wsiMap.getMarkers()) {
            if (marker.getPosition() == null) continue;
            float x = (float) (width / 2.0 + (marker.getPosition().getLongitude() - centerLon) * pixelsPerDegree);
            float markerY = (float) (height / 2.0 - (marker.getPosition().getLatitude() - centerLat) * pixelsPerDegree);
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, markerY - icon.getHeight() / 2f, null);
            } else {
                canvas.drawCircle(x, markerY, textSize / 2, paint);
            }
            if (marker.getTitle() != null) {
                canvas.drawText(marker.getTitle(), x + textSize, markerY, paint);
            }
        }

        String attribution = "map stand-in";
        Rect margins = wsiMap.getAttributionMargins();
        Rect container = new Rect(margins.left, margins.top, width - margins.right, height - margins.bottom);
        Rect out = new Rect();
        Gravity.apply(wsiMap.getAttributionGravity(), (int) paint.measureText(attribution), (int) textSize, container, out, getLayoutDirection());
        canvas.drawText(attribution, out.left, out.bottom - paint.descent(), paint);
    }
}
