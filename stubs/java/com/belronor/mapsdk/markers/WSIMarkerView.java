// Stand-in for the map renderer SDK (not served by any registry): a marker placed on the map.
package com.belronor.mapsdk.markers;

import com.belronor.mapsdk.utils.WLatLng;
import com.weather.pangea.model.overlay.Icon;

public class WSIMarkerView {
    private final WLatLng position;
    private final Icon icon;
    private final String title;

    public WSIMarkerView(WSIMarkerViewOptions options) {
        position = options.position;
        icon = options.icon;
        title = options.title;
    }

    public WLatLng getPosition() {
        return position;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
