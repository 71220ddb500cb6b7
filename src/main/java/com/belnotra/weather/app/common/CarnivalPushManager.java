/*
 * Keeps the user's push-alert channel subscriptions in step between the current Braze user and a
 * local SharedPreferences string set. Subscribing reads a JSON array from Firebase Remote Config
 * under "PUSH_ALERTS", collects the "channel" string from each entry, writes the list to Braze as
 * a custom attribute array and then saves it locally. Unsubscribing writes an empty list to both
 * places. getCurrentSubscriptions reads the saved set back for a listener, and
 * sendLocationToCarnival forwards a device location to Braze.
 */
package com.belnotra.weather.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.braze.Braze;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.presenter.listeners.SubscriptionListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class CarnivalPushManager {
    private static final String CHANNELS = "channels";
    /**
     * Used both as the Braze attribute name and as the preferences key, so the remote attribute
     * and the local copy share one name.
     */
    private static final String BRAZE_CHANNELS = "wxap_push_subscriptions";

    private static final String TAG = "CarnivalPushManager";
    private static final String SHARED_CARNIVAL_CHANNELS = "SHARED_CARNIVAL_CHANNELS";

    /**
     * Copying into a HashSet drops duplicate channels and their order; apply() updates the
     * in-memory preferences at once and writes to disk in the background.
     */
    private static void updateChannelsList(Context baseContext, ArrayList<String> channelsList) {
        SharedPreferences.Editor sharedEditor = baseContext.getSharedPreferences(SHARED_CARNIVAL_CHANNELS, Context.MODE_PRIVATE).edit();
        sharedEditor.putStringSet(BRAZE_CHANNELS, new HashSet<String>(channelsList));
        sharedEditor.apply();
    }

    /**
     * Returns null when nothing has ever been saved, but an empty list after unsubscribing; list
     * order follows the stored set, not the remote config order.
     */
    public static ArrayList<String> getChannelsList(Context baseContext) {
        SharedPreferences sharedPreferences = baseContext.getSharedPreferences(SHARED_CARNIVAL_CHANNELS, Context.MODE_PRIVATE);
        Set<String> set = sharedPreferences.getStringSet(BRAZE_CHANNELS, null);
        ArrayList<String> list = null;
        if (set != null) {
            list = new ArrayList<>(set);
            return list;
        }

        return list;

    }

    public static void subscribeMetUpdate(final SubscriptionListener subscriptionChangeListener) {
        Context appContext = WeatherAppApplication.getInstance().getApplicationContext();
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        WeatherAppApplication.getInstance(appContext).getGaTracker().logEvent("Push Alerts Enabled", null, null);

        ArrayList<String> channels = new ArrayList<>();

        try {
            // If the config value is not a JSON array, the JSONException is caught below and
            // neither Braze nor the saved set changes, so earlier subscriptions stay.
            JSONArray channelsJson = new JSONArray(firebaseRemoteConfig.getString("PUSH_ALERTS"));

            for (int i = 0; i < channelsJson.length(); i++) {
                // A bad entry is skipped without dropping the rest:
                // [{"channel":"a"},{"x":1},{"channel":"b"}] yields [a, b].
                try {
                    channels.add(channelsJson.getJSONObject(i).getString("channel"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Braze.getInstance(appContext).getCurrentUser().setCustomAttributeArray(BRAZE_CHANNELS, channels.toArray(new String[]{}));
            updateChannelsList(appContext, channels);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void unsubscribeMetUpdates(final SubscriptionListener subscriptionChangeListener) {
        Context appContext = WeatherAppApplication.getInstance().getApplicationContext();

        WeatherAppApplication.getInstance(appContext).getGaTracker().logEvent("Push Alerts Disabled", null, null);

        ArrayList<String> channels = new ArrayList<>();

        // An empty array clears the Braze attribute, and the saved empty set makes getChannelsList
        // return an empty list rather than null.
        Braze.getInstance(appContext).getCurrentUser().setCustomAttributeArray(BRAZE_CHANNELS, channels.toArray(new String[]{}));
        updateChannelsList(appContext, channels);
    }

    public static void getCurrentSubscriptions(SubscriptionListener subscriptionListener, Activity activity) {

        ArrayList<String> channels = getChannelsList(activity);

        // The listener is called only when at least one channel is saved; a null or empty set, or
        // a null listener, produces no callback.
        if (channels != null) {
            if (channels.size() > 0 && subscriptionListener != null) {
                subscriptionListener.onRefreshStatus(channels);
            }
        }
    }

    public static void sendLocationToCarnival(Location location) {
        try {
            if (location != null) {

                // A null location is ignored, and any exception from Braze is printed rather than
                // thrown.
                Braze.getInstance(WeatherAppApplication.getInstance()).getCurrentUser().setLastKnownLocation(location.getLatitude(), location.getLongitude(), 0.0, 0.0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
