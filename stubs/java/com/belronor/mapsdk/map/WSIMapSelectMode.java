// Stand-in for the map renderer SDK (not served by any registry): how a frame is picked for a time.
package com.belronor.mapsdk.map;

public enum WSIMapSelectMode {
    NEAREST
}
