package com.belnotra.weather.app.view.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.MapTypeAdapter;
import com.belnotra.weather.app.adapters.RadarLayerAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.common.WeatherMappingConstant;
import com.belnotra.weather.app.model.layers.Map;
import com.belnotra.weather.app.model.layers.RADARLAYER;
import com.belnotra.weather.app.util.LayerUtil;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.view.CustomView.RecyclerMapView;
import com.belronor.mapsdk.map.WSIMap;
import com.belronor.mapsdk.map.WSIMapGeoOverlay;
import com.belronor.mapsdk.map.WSIMapRasterLayerDataDisplayMode;
import com.belronor.mapsdk.map.WSIMapRasterLayerTimeDisplayMode;
import com.belronor.mapsdk.map.WSIMapSelectMode;
import com.belronor.mapsdk.map.WSIMapView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen radar: a RecyclerMapView showing one RADAR_LAYERS entry (raster layer, overlays,
 * loop and past/future mode), its legend, a layer picker (RadarLayerAdapter) and a map type picker
 * (MapTypeAdapter, pref "map_type"). A null layer leaves the map on the first configured layer.
 */
public class FDMapFragment extends Fragment implements RadarLayerAdapter.OnRadarLayerChangedListener,
        RecyclerMapView.OnWSIMapViewChangedCallback {

    private static final String KEY_RADAR_LAYER = "radar_layer";
    private RADARLAYER radarLayer;
    private RecyclerMapView mapView;
    private TextView headerTitle;
    private TextView legendView;
    private TextView mapTypeView;
    private DialogPlus dialogPlus;

    public FDMapFragment() {
    }

    public FDMapFragment(RADARLAYER radarLayer) {
        this.radarLayer = radarLayer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && radarLayer == null) {
            radarLayer = savedInstanceState.getParcelable(KEY_RADAR_LAYER);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map stays unauthorized, and so never sets itself up, until the key is set.
        RecyclerMapView.setApiKey(requireContext(), getString(R.string.twc_sdk_api_key_1));
        RecyclerMapView.initBeforeCreate(requireContext());
        return inflater.inflate(R.layout.fragment_fd_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerTitle = view.findViewById(R.id.header_title);
        legendView = view.findViewById(R.id.fd_map_legend);
        mapTypeView = view.findViewById(R.id.fd_map_type);
        mapView = view.findViewById(R.id.fd_map_view);
        mapTypeView.setText(WeatherAppConstants.mapTypeArray[new SharedPrefUtils(requireContext()).getInt("map_type")]);
        mapTypeView.setOnClickListener(v -> showMapTypeDialog());
        view.findViewById(R.id.fd_map_layers).setOnClickListener(v -> showRadarLayerDialog());
        mapView.addOnMapChangedCallback(this);
        // The map view follows the view's lifecycle: started, resumed, paused, stopped, destroyed.
        getViewLifecycleOwner().getLifecycle().addObserver(mapView);
        updateHeaderAndLegend();
    }

    @Override
    public void onDestroyView() {
        if (dialogPlus != null && dialogPlus.isShowing()) {
            dialogPlus.dismiss();
        }
        dialogPlus = null;
        if (mapView != null) {
            mapView.clearOnMapChangedCallbacks();
        }
        mapView = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_RADAR_LAYER, radarLayer);
    }

    /**
     * Shows this layer. Before the view exists it is kept for it; afterwards the map is set up again,
     * which also takes up a changed map type, and the layer is applied once it is ready.
     */
    public void setRadarLayer(RADARLAYER radarLayer) {
        this.radarLayer = radarLayer;
        if (mapView != null) {
            updateHeaderAndLegend();
            if (mapView.isReady()) {
                mapView.onSelectedLocationChanged();
            }
        }
    }

    @Override
    public void onRadarLayerChanged(RADARLAYER radarLayer) {
        setRadarLayer(radarLayer);
    }

    /**
     * The map view has (again) applied the map type, marker and first configured layer; this
     * fragment's layer goes on top. Frame changes are ignored.
     */
    @Override
    public void onMapReady(WSIMapView wsiMapView, int mapState) {
        if (mapState == MAP_STATE_READY) {
            LayerUtil.addRadars(wsiMapView);
            applyRadarLayer(wsiMapView);
        }
    }

    private void applyRadarLayer(WSIMapView wsiMapView) {
        if (radarLayer == null || radarLayer.getMap() == null || !wsiMapView.isReady()) {
            return;
        }
        Map map = radarLayer.getMap();
        WSIMap wsiMap = wsiMapView.getWSIMap();
        String layer = map.getLayer() != null ? map.getLayer() : "wsi_LayerRadar";
        LayerUtil.setActiveRasterLayer(requireContext(), wsiMapView,
                LayerUtil.findRasterLayer(wsiMapView, WeatherMappingConstant.getWeatherConfigValue(layer)));

        // Only this layer's overlays stay on.
        List<String> overlays = new ArrayList<>();
        if (map.getOverlays() != null) {
            for (String overlay : map.getOverlays()) {
                overlays.add(WeatherMappingConstant.getWeatherConfigValue(overlay));
            }
        }
        for (WSIMapGeoOverlay geoOverlay : wsiMap.getAllGeoOverlays()) {
            if (geoOverlay.isOn() && !overlays.contains(geoOverlay.getName())) {
                geoOverlay.turnOffOverlay(wsiMapView);
            }
        }
        for (String overlay : overlays) {
            LayerUtil.setActiveOverlayByName(requireContext(), wsiMapView, overlay);
        }

        // A future loop always loops over future frames; otherwise past frames, looping or not.
        boolean futureLoop = Boolean.TRUE.equals(map.getFutureLoop());
        wsiMap.setActiveRasterLayerDataDisplayMode(futureLoop || Boolean.TRUE.equals(map.getLoop())
                ? WSIMapRasterLayerDataDisplayMode.LOOPING : WSIMapRasterLayerDataDisplayMode.STATIC);
        wsiMap.setActiveRasterLayerTilesTime(System.currentTimeMillis(), WSIMapSelectMode.NEAREST);
        wsiMap.setActiveRasterLayerTimeDisplayMode(futureLoop ? WSIMapRasterLayerTimeDisplayMode.FUTURE
                : WSIMapRasterLayerTimeDisplayMode.PAST);
    }

    /**
     * The title is the layer's, else the "title" argument. The legend shows the layer's legend name
     * with its legend transparency (a percentage), and is hidden without one.
     */
    private void updateHeaderAndLegend() {
        String title = radarLayer != null ? radarLayer.getTitle() : null;
        if (TextUtils.isEmpty(title) && getArguments() != null) {
            title = getArguments().getString("title");
        }
        headerTitle.setText(title);
        Map map = radarLayer != null ? radarLayer.getMap() : null;
        if (map != null && !TextUtils.isEmpty(map.getLegendName())) {
            legendView.setText(map.getLegendName());
            int transparency = map.getLegendTransparency() != null ? map.getLegendTransparency() : 0;
            legendView.setAlpha(1f - Math.max(0, Math.min(100, transparency)) / 100f);
            legendView.setVisibility(View.VISIBLE);
        } else {
            legendView.setVisibility(View.GONE);
        }
    }

    private void showRadarLayerDialog() {
        RadarLayerAdapter adapter = new RadarLayerAdapter(requireContext(),
                SharedResources.newInstance().getSelectedRadarPos(), this);
        showDialog(adapter, adapter, adapter, R.layout.radar_layer_header);
    }

    /**
     * A pick is stored under "map_type" and reopens the radar tab, which sets the layer again and
     * so redraws the map with the new type.
     */
    private void showMapTypeDialog() {
        MapTypeAdapter adapter = new MapTypeAdapter(requireContext(),
                new SharedPrefUtils(requireContext()).getInt("map_type"), mapTypeView);
        showDialog(adapter, adapter, adapter, R.layout.map_type_header);
    }

    private void showDialog(BaseAdapter adapter, OnItemClickListener itemClickListener, OnClickListener clickListener, int header) {
        if (dialogPlus != null && dialogPlus.isShowing()) {
            dialogPlus.dismiss();
        }
        dialogPlus = DialogPlus.newDialog(requireContext())
                .setAdapter(adapter)
                .setExpanded(false)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setMargin(170, 0, 170, 0)
                .setOnItemClickListener(itemClickListener)
                .setOnClickListener(clickListener)
                .setHeader(header)
                .create();
        dialogPlus.show();
    }
}
