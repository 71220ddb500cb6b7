package zalrazo.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * All tracking fans out over the registered trackers. If none is registered, every call does
 * nothing.
 */
public class GoogleAnalyticsLogger {

    public static final String LOGCAT_LOG_TAG = "Carterro";

    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
        BRANDED_ALTERNATE_TRACKER // Tracker for branded versions

    }

    /**
     * Keyed by enum, so calling init again replaces APP_TRACKER instead of adding a second one.
     */
    private static final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * Sets up Google Analytics and registers a tracker for the remotely configured tag.
     */
    public static void init(Context context, Application application) {
        Log.d(LOGCAT_LOG_TAG, "GoogleAnalyticsLogger initialized");
        GoogleAnalytics.getInstance(context).enableAutoActivityReports(application);
        GoogleAnalytics.getInstance(context).getLogger().setLogLevel(0);

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        // The tracker tag comes from Firebase Remote Config rather than from resources.
        String tag = FirebaseRemoteConfig.getInstance().getString("GOOGLE_ANALYTICS_TAG");

        // A null or empty tag leaves no tracker, so analytics stay off without any error.
        if (!StringUtils.isEmpty(tag)) {
            Tracker appTracker = analytics.newTracker(tag);
            mTrackers.put(TrackerName.APP_TRACKER, appTracker);
        }

        for (Tracker t : mTrackers.values()) {
            t.enableAdvertisingIdCollection(true);
        }


    }

    //region Public Tracking Methods
    /**
     * Tells google analytics that a new screen has loaded
     *
     * @param screenName Name of screen which loaded.
     */
    static public void trackActivityView(String screenName) {

        Log.i(LOGCAT_LOG_TAG, "GAEvent: " + screenName);

        for (Tracker t : mTrackers.values()) {
            t.setScreenName(screenName);
            t.send(new HitBuilders.AppViewBuilder().build());
        }

    }

    /**
     * The category is always the app log tag, and the event name is used as both action and label.
     */
    public static void trackEvent(String eventName) {
        for (Tracker t : mTrackers.values()) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(LOGCAT_LOG_TAG)
                    .setAction(eventName)
                    .setLabel(eventName)
                    .build());
        }
    }

    public static void trackEvent(String category, String action, String label) {
        for (Tracker t : mTrackers.values()) {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }

    public static void trackError(String errorMessage) {

        for (Tracker t : mTrackers.values()) {
            // Send a non-fatal exception hit.
            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(errorMessage)
                    .setFatal(false)
                    .build());

        }

    }
    //endregion
}
