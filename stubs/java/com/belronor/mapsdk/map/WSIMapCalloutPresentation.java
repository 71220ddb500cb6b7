// Stand-in for the map renderer SDK (not served by any registry): how callouts are presented.
// The stand-in opens no callouts; the app only ever clears it with null.
package com.belronor.mapsdk.map;

public class WSIMapCalloutPresentation {
}
