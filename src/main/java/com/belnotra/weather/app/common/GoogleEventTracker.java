/*
 * getInstance decides once whether hits can be sent, by creating a Tracker only for a non-empty
 * id. Every public method first checks that tracker, and both event variants share eventBuilder.
 */
package com.belnotra.weather.app.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends the app's screen and event hits to Google Analytics under the remotely configured tag.
 * With an empty tag there is no tracker and every call does nothing.
 */
public class GoogleEventTracker {
    private final Tracker mTracker;

    private GoogleEventTracker(Tracker tracker) {
        mTracker = tracker;
    }

    /**
     * Each call returns a new wrapper, and with a non-empty id a new Tracker, so callers keep the
     * returned object rather than calling this per hit.
     */
    public static GoogleEventTracker getInstance(Context context, String trackingId) {
        Tracker tracker = null;
        if (!TextUtils.isEmpty(trackingId)) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(trackingId);
        }
        return new GoogleEventTracker(tracker);
    }

    public void logEvent(String category, String action, String label) {
        if (mTracker == null) {
            return;
        }
        mTracker.send(eventBuilder(category, action, label).build());
    }

    /**
     * Same as the three-argument event, plus the numeric value GA attaches to the hit.
     */
    public void logEvent(String category, String action, String label, long value) {
        if (mTracker == null) {
            return;
        }
        mTracker.send(eventBuilder(category, action, label).setValue(value).build());
    }

    public void logScreen(String screenName) {
        if (mTracker == null) {
            return;
        }
        // The screen name stays set on the tracker, so later event hits from the same tracker also
        // carry it.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private static HitBuilders.EventBuilder eventBuilder(String category, String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category);
        // A null action or label is left unset on the hit rather than passed to the builder.
        if (action != null) {
            builder.setAction(action);
        }
        if (label != null) {
            builder.setLabel(label);
        }
        return builder;
    }
}
