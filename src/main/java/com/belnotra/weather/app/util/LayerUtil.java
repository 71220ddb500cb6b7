package com.belnotra.weather.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.belronor.mapsdk.map.WSIMapGeoOverlay;
import com.belronor.mapsdk.map.WSIMapRasterLayer;
import com.belronor.mapsdk.map.WSIMapView;
import com.belronor.mapsdk.radar.SweepArmLength;
import com.belronor.mapsdk.radar.SweepArmSpeed;
import com.belronor.mapsdk.utils.WLatLng;
import com.belronor.mapsdk.utils.WTimeUnit;

import java.util.concurrent.TimeUnit;

/**
 * Layer related utils {@link  WSIMapView}, {@link WSIMapGeoOverlay}, {@link WSIMapRasterLayer}.
 */
public final class LayerUtil {

	/**
	 * Static helpers only, so no instances are created.
	 */
	private LayerUtil() {

	}

	/**
	 * Add the local radar to specified {@link WSIMapView}, if a radar id resource exists.
	 *
	 * @param wsiMapView instance of {@link WSIMapView}.
	 */
	public static void addRadars( WSIMapView wsiMapView ) {
		try {
			Context context = wsiMapView.getContext();
			// getIdentifier returns 0 when the resource is absent. In that case no radar layer is
			// added.
			int radarId = context.getResources()
					.getIdentifier( "local_radar_id", "string", wsiMapView.getContext().getPackageName() );
			if ( radarId > 0 ) {
				wsiMapView.addLocalRadarLayer( context.getString( radarId ), "LocalRadar",
						new WLatLng( 34.7658, -86.8683 ), new SweepArmLength( 240.0 ),
						new SweepArmSpeed( WTimeUnit.fromSeconds.toMillisLong( 6.0 ) ),
						0.2f, Color.RED );
			}
		} catch ( Resources.NotFoundException e ) {
			Log.e( "addRadar", e.getLocalizedMessage() );
		}
	}

	/**
	 * Return layer name.
	 *
	 * @param wsiMapView   not null instance of {@link WSIMapView}
	 * @param activeLayer  active layer
	 * @param isWithFooter not used.
	 * @return name of the layer.
	 */
	public static String getLayerName( WSIMapView wsiMapView, WSIMapRasterLayer activeLayer, boolean isWithFooter ) {
		return activeLayer.getName();
	}

	/**
	 * Find in {@link WSIMapView#getWSIMap()} the {@link WSIMapRasterLayer} whose name matches layerId, ignoring case.
	 *
	 * @param mapView not null {@link WSIMapView} instance.
	 * @param layerId layer name.
	 * @return {@link WSIMapRasterLayer} instance or null if not such name exists in {@link WSIMapView#getWSIMap()}
	 */
	public static WSIMapRasterLayer findRasterLayer( WSIMapView mapView, String layerId ) {
		// The first name match in list order wins. A null layerId never matches, so the method
		// returns null.
		for ( WSIMapRasterLayer layer : mapView.getWSIMap().getAvailableRasterLayers() ) {
			if ( layer.getName().equalsIgnoreCase( layerId ) ) {
				return layer;
			}
		}
		return null;
	}

	/**
	 * Set as active in the map, specified rasterLayer.
	 *
	 * @param mapView      instance of {@link WSIMapView}
	 * @param rasterLayer instance of {@link WSIMapRasterLayer}
	 */
	public static void setActiveRasterLayer( Context context, WSIMapView mapView, WSIMapRasterLayer rasterLayer ) {
		// Nothing happens when rasterLayer is null or has the active layer's identifier.
		// Reselecting the current layer therefore keeps its state.
		if ( rasterLayer != null && !sameRasterLayer( rasterLayer, mapView.getWSIMap().getActiveRasterLayer() ) ) {
			// The fast-connection flag is refreshed from the Wi-Fi state before each layer switch.
			mapView.getDataManager().isFastConnection = (isWifi( context ));

			mapView.getWSIMap().setActiveRasterLayer( rasterLayer, mapView );
			// The looping limit is set again after every switch to a different layer.
			mapView.getWSIMapViewController().setRasterLayerFrameLoopingLimit(0, 20);
		}
	}

	/**
	 * Compare WSIMapRasterLayers
	 * @param rasterLayer1
	 * @param rasterLayer2
	 * @return true if both layers are not null and have the same layer identifier
	 */
	public static boolean sameRasterLayer(WSIMapRasterLayer rasterLayer1, WSIMapRasterLayer rasterLayer2) {
		if (rasterLayer1 != null && rasterLayer2 != null) {
			return rasterLayer1.getLayerIdentifier().equals(rasterLayer2.getLayerIdentifier());
		}
		return false;
	}

	/**
	 * Compare WSIMapRasterLayers
	 * @param rasterLayer1
	 * @param rasterLayer2Id
	 * @return true if rasterLayer1 is not null and has the given layer identifier
	 */
	private static boolean sameRasterLayer(WSIMapRasterLayer rasterLayer1, String rasterLayer2Id) {
		if (rasterLayer1 != null) {
			return rasterLayer1.getLayerIdentifier().equals(rasterLayer2Id);
		}
		return false;
	}

	/**
	 * Set active overlay by overlay name.
	 *
	 * @param context     not null instance of {@link Context}.
	 * @param wsiMapView  not null instance of {@link WSIMapView}.
	 * @param overlayName name of overlay.
	 */
	public static void setActiveOverlayByName( Context context, WSIMapView wsiMapView, String overlayName ) {
		// Only the first overlay whose name matches exactly, case-sensitively, is turned on. A
		// null name turns none on.
		for ( WSIMapGeoOverlay geoOverlay : wsiMapView.getWSIMap().getAllGeoOverlays() ) {
			if ( overlayName != null && overlayName.equals( geoOverlay.getName() ) ) {
				geoOverlay.turnOnOverlay( wsiMapView );
				break;
			}
		}
	}

	/**
	 * Returns false when there is no connectivity service or no capabilities for the active
	 * network.
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}

		Network network = cm.getActiveNetwork();
		NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
		if (capabilities != null) {
			return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
		}
		return false;
	}

	// Returns the {past, future} looping limits in milliseconds for the given layer.
	public static long[] getLoopingLimit(String rasterLayerName) {
		// The limits are counted in hours and converted at the end. For example, "FutureCast"
		// gives {0, 21600000} and "Cloud Cover" gives {14400000, 0}.
		long minLimit = 0;
		long maxLimit = 0;
		// Matching is exact and case-sensitive. An unlisted name gets one past hour. A null name
		// gets one past and six future hours.
		if (rasterLayerName != null) {
			switch (rasterLayerName) {
				case "Cloud Cover":
					minLimit = 4;
					maxLimit = 0;
					break;
				case "Precipitation (Default)":
					minLimit = 1;
					maxLimit = 0;
					break;
				case "Wind Speed":
				case "Snow Cover":
				case "Road Weather":
					minLimit = 2;
					maxLimit = 0;
					break;
				case "FutureCast":
					minLimit = 0;
					maxLimit = 6;
					break;
				case "Temperatures":
				case "Conditions":
					minLimit = 0;
					maxLimit = 0;
					break;
				default:
					minLimit = 1;
					maxLimit = 0;
					break;
			}
		} else {
			minLimit = 1;
			maxLimit = 6;
		}
		return new long[]{TimeUnit.HOURS.toMillis(minLimit), TimeUnit.HOURS.toMillis(maxLimit)};
	}
}
