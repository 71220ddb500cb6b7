package com.belnotra.weather.app.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.view.CustomView.RecyclerMapView;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belronor.mapsdk.map.WSIMap;
import com.belronor.mapsdk.map.WSIMapGeoOverlay;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Radar tab: the map with the selected RADAR_LAYERS entry, then a layer and a map type picked in their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class FDMapFragmentTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    /** Map type, active raster layer, overlays that are on and time display mode. */
    private static String shown(MainActivity activity) {
        RecyclerMapView mapView = activity.findViewById(R.id.fd_map_view);
        TestSupport.waitFor("the map", mapView::isReady);
        WSIMap map = mapView.getWSIMap();
        StringBuilder b = new StringBuilder(map.getMapType() + " " + map.getActiveRasterLayer().getName());
        for (WSIMapGeoOverlay overlay : map.getAllGeoOverlays()) {
            if (overlay.isOn()) {
                b.append(" +").append(overlay.getName());
            }
        }
        return b + " " + map.getActiveRasterLayerTimeDisplayMode();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a picker dialog and clicks its row (the dialog's list has a header above the rows). */
    private static void pick(MainActivity activity, int opener, int row) {
        activity.findViewById(opener).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = findList(activity.getWindow().getDecorView());
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void radarTabShowsTheChosenLayerAndMapType() {
        MainActivity activity = activities.start(MainActivity.class).get();
        activity.updateSelectedTab(R.id.action_radar);
        shadowOf(Looper.getMainLooper()).idle();
        // the first RADAR_LAYERS entry: radar with lightning, a future loop; map type Satellite (pref 0)
        assertEquals("SATELLITE_LIGHT RadarSmooth +Lightning FUTURE", shown(activity));
        assertEquals("Radar", text(activity, R.id.header_title));
        assertEquals("Radar", text(activity, R.id.fd_map_legend));
        assertEquals("Satellite", text(activity, R.id.fd_map_type));

        pick(activity, R.id.fd_map_layers, 2); // Temperature: no loop, a plot overlay
        assertEquals("SATELLITE_LIGHT TemperatureLand +Temperature Plot PAST", shown(activity));
        assertEquals("Temperature", text(activity, R.id.fd_map_legend));

        pick(activity, R.id.fd_map_type, 3); // Simple (Dark)
        assertEquals("DARK TemperatureLand +Temperature Plot PAST", shown(activity));
        assertEquals("Simple (Dark)", text(activity, R.id.fd_map_type));

        // the layer sticks when the tab is left and opened again
        activity.updateSelectedTab(R.id.action_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.fd_map_view));
        activity.updateSelectedTab(R.id.action_radar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DARK TemperatureLand +Temperature Plot PAST", shown(activity));
        assertEquals("Temperature", text(activity, R.id.header_title));
    }
}
