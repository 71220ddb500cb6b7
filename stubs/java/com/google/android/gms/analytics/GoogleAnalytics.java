/*
 * Stand-in for Google Analytics v4 (com.google.android.gms.analytics): the only served build, 8.4.0, fails
 * at run time beside play-services-basement 18 (GoogleAnalytics.getInstance throws NoSuchMethodError).
 * An analytics service, so a plain stand-in: the entry point. Hits go to the log only; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Screens are reported by the app's own calls; there is no service to report activities to. */
    public void enableAutoActivityReports(Application application) {
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId, logger);
    }
}
