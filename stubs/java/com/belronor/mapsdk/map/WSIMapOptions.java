// Stand-in for the map renderer SDK (not served by any registry): map view creation options (none are used).
package com.belronor.mapsdk.map;

public class WSIMapOptions {
}
