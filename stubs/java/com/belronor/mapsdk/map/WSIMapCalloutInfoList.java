// Stand-in for the map renderer SDK (not served by any registry): the features under a tapped callout.
// The stand-in draws no features, so it never opens a callout.
package com.belronor.mapsdk.map;

public class WSIMapCalloutInfoList {
}
