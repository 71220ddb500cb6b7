// Stand-in for the map renderer SDK (not served by any registry): tile data settings of a map view.
package com.belronor.mapsdk.map;

public class WSIDataManager {
    /** Set by the app from the Wi-Fi state; the stand-in fetches no tiles, so it only keeps it. */
    public boolean isFastConnection;
}
