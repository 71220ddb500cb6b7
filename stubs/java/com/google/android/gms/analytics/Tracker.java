/*
 * Stand-in for Google Analytics v4 (com.google.android.gms.analytics): the only served build, 8.4.0, fails
 * at run time beside play-services-basement 18 (GoogleAnalytics.getInstance throws NoSuchMethodError).
 * An analytics service, so a plain stand-in: a tracker of one tracking id. A sent hit is written to the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {

    private final String trackingId;
    private final Logger logger;
    private String screenName;

    Tracker(String trackingId, Logger logger) {
        this.trackingId = trackingId;
        this.logger = logger;
    }

    /** No advertising id is collected, as no hit leaves the device. */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        if (logger.isVerbose()) {
            Log.v("GAv4", trackingId + " screen=" + screenName + " " + hit);
        }
    }
}
