package com.belnotra.weather.app.common;

import java.util.HashMap;

/**
 * Translates the alert key of a WSI push ("locKey", an NWS phenomenon.significance code such as
 * "TO.W") into the alert name shown as the notification's type and title. An unknown key is shown
 * as it is, and a missing one as a generic name, so the title is never null.
 */
public class WSI_NWSAlertsTable {
    private static final String DEFAULT_ALERT_NAME = "Weather Alert";

    private static final HashMap<String, String> hashMapOfAlerts;
    static {
        hashMapOfAlerts = new HashMap<>();
        hashMapOfAlerts.put("TO.W", "Tornado Warning");
        hashMapOfAlerts.put("TO.A", "Tornado Watch");
        hashMapOfAlerts.put("SV.W", "Severe Thunderstorm Warning");
        hashMapOfAlerts.put("SV.A", "Severe Thunderstorm Watch");
        hashMapOfAlerts.put("FF.W", "Flash Flood Warning");
        hashMapOfAlerts.put("FF.A", "Flash Flood Watch");
        hashMapOfAlerts.put("FA.W", "Flood Warning");
        hashMapOfAlerts.put("FA.A", "Flood Watch");
        hashMapOfAlerts.put("FL.W", "Flood Warning");
        hashMapOfAlerts.put("FL.A", "Flood Watch");
        hashMapOfAlerts.put("HU.W", "Hurricane Warning");
        hashMapOfAlerts.put("HU.A", "Hurricane Watch");
        hashMapOfAlerts.put("TR.W", "Tropical Storm Warning");
        hashMapOfAlerts.put("TR.A", "Tropical Storm Watch");
        hashMapOfAlerts.put("WS.W", "Winter Storm Warning");
        hashMapOfAlerts.put("WS.A", "Winter Storm Watch");
        hashMapOfAlerts.put("BZ.W", "Blizzard Warning");
        hashMapOfAlerts.put("IS.W", "Ice Storm Warning");
        hashMapOfAlerts.put("EH.W", "Excessive Heat Warning");
        hashMapOfAlerts.put("HW.W", "High Wind Warning");
    }

    public String getAlertName(String key) {
        if (key == null) {
            return DEFAULT_ALERT_NAME;
        }
        String name = hashMapOfAlerts.get(key);
        return name != null ? name : key;
    }
}
