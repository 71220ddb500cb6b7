// Stand-in for the map renderer SDK (not served by any registry): a raster (tile) layer.
package com.belronor.mapsdk.map;

public class WSIMapRasterLayer {
    private final String layerIdentifier;
    private final String name;

    public WSIMapRasterLayer(String layerIdentifier, String name) {
        this.layerIdentifier = layerIdentifier;
        this.name = name;
    }

    public String getLayerIdentifier() {
        return layerIdentifier;
    }

    public String getName() {
        return name;
    }
}
