/*
 * Translates configuration keys for map layers, overlays and alert groups into the display or
 * layer names the app uses. A static initializer fills one private map when the class is first
 * loaded. getWeatherConfigValue is the only way to read the map.
 */
package com.belnotra.weather.app.common;

import java.util.HashMap;

public class WeatherMappingConstant {
    /**
     * Private, with no method that adds or removes entries, so the contents stay as the static
     * block leaves them.
     */
    private static final HashMap<String, String> hashMapOfWeatherConfig;
    static {
        // Runs once, when the class is initialised, before any call to getWeatherConfigValue can
        // read the map.
        hashMapOfWeatherConfig=new HashMap<>();
        hashMapOfWeatherConfig.put("wsi_LayerRadar","RadarSmooth");
        hashMapOfWeatherConfig.put("wsi_LayerRoadWeather","RoadWeather");
        // Several keys share one value. The two HD satellite keys and the plain satellite key all
        // map to "Satellite".
        hashMapOfWeatherConfig.put("wsi_LayerHDSatelliteNAmerica","Satellite");
        hashMapOfWeatherConfig.put("wsi_LayerSatellite","Satellite");
        hashMapOfWeatherConfig.put("wsi_LayerTemperatureConus","TemperatureLand");
        hashMapOfWeatherConfig.put("wsi_LayerSurfaceTemperatureLand","TemperatureLand");
        hashMapOfWeatherConfig.put("wsi_LayerWindSpeedLegacy","WindSpeed");
        hashMapOfWeatherConfig.put("wsi_LayerWindSpeed","WindSpeed");
        hashMapOfWeatherConfig.put("wsi_LayerSnowCoverConus","SnowFall");
        hashMapOfWeatherConfig.put("wsi_LayerSnowfall","SnowFall");

        hashMapOfWeatherConfig.put("wsi_OverlayEarthquakes","Earthquakes");
        hashMapOfWeatherConfig.put("wsi_OverlayStormTracks","StormTracks");
        hashMapOfWeatherConfig.put("wsi_OverlayLightning","Lightning");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsFlood","WeatherAlertsFlood");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsMarine","WeatherAlertsMarine");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsSevere","WeatherAlertsSevere");

        hashMapOfWeatherConfig.put("wsi_OverlayTropicalTracks","TropicalTracks");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsTropical","WeatherAlertsTropical");
        hashMapOfWeatherConfig.put("wsi_LayerHDSatelliteTropics","Satellite");

        hashMapOfWeatherConfig.put("wsi_OverlayTrafficIncidents","TrafficIncidents");
        // This key uses the "wsisdk_" prefix instead of "wsi_", so lookups must use that exact
        // spelling.
        hashMapOfWeatherConfig.put("wsisdk_LayerTrafficFlowAndRadar","TrafficFlows");

        // Some values contain spaces, such as "Temperature Plot" and "Current Conditions", unlike
        // the joined names above.
        hashMapOfWeatherConfig.put("wsi_OverlayTemperaturePlot","Temperature Plot");
        hashMapOfWeatherConfig.put("wsi_OverlayTrafficFlow","TrafficFlows");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsWinter","WeatherAlertsWinter");
        hashMapOfWeatherConfig.put("wsi_WeatherAlertsOther","WeatherAlertsOther");
        hashMapOfWeatherConfig.put("wsi_OverlayCurrentConditions","Current Conditions");

    }
    /**
     * Takes a configuration key. An unknown key or null returns null,
     * because HashMap allows a null lookup.
     */
    public static String getWeatherConfigValue(String configKey){
        return hashMapOfWeatherConfig.get(configKey);
    }
}
