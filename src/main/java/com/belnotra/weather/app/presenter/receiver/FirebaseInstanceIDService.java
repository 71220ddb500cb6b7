/*
 * Receives Firebase Cloud Messaging callbacks. onNewToken stores each new push token in private
 * preferences and passes it to Braze. onMessageReceived copies the message data into a Bundle and
 * routes it: a message with neither "locKey" nor "typ" goes to showNotification, which records the
 * text and campaign id through Utils and starts a NotificationDataPresenter fetch. Any other
 * message first resolves the current city into currentCity. handlePush then builds a
 * WSIPushAlertDetails and dispatches on the "typ" value to WSIPushManager, and types "3" and "5"
 * compare the alert alias against that city.
 */
package com.belnotra.weather.app.presenter.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.braze.Braze;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WSI_NWSAlertsTable;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.presenter.NotificationDataPresenter;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.Utils;

import java.util.Map;

import javax.validation.constraints.NotNull;

//Firebase Instance ID Service (Token Handler)

public class FirebaseInstanceIDService extends FirebaseMessagingService {

    /**
     * Written in onMessageReceived just before each handlePush call and read there by types "3"
     * and "5", so it must be set before handlePush runs; it stays empty until the first non-Braze
     * message arrives.
     */
    private String currentCity="";

    /**
     * @param token
     * This is the onNewToken method of FirebaseMessagingService class that is Save Firebase token string.
     */
    @Override
    public void onNewToken(@NotNull String token) {
        super.onNewToken(token);
        // The token goes in a private preferences file named after the package, under
        // "PUSH_TOKEN".
        SharedPreferences sharedPref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("PUSH_TOKEN", token);
        editor.apply();

        // register your token to Braze
        Braze.getInstance(this).setRegisteredPushToken(token);
    }

    /**
     * @param message
     * This is the onMessageReceived method of FirebaseMessagingService class that is called when a message is received
     * and displays notification after being received.
     */
    @Override
    public void onMessageReceived(final @NotNull RemoteMessage message) {
        super.onMessageReceived(message);
        try {
            Bundle bundle = new Bundle();

            // Every data pair is copied as a string, so the routing check below and handlePush
            // read all fields by key from the Bundle.
            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
                Log.d("+++++braze", entry.getKey() + "===" + entry.getValue());
            }

            // check if message is a Braze push notification
            if (bundle.getString("locKey") == null && bundle.getString("typ") == null) {
                // The "a" field is the text to display; when it is absent, the app name string is
                // shown instead.
                String notificationMessage = bundle.getString("a");
                if (notificationMessage==null) {
                    notificationMessage= WeatherAppApplication.getContext().getString(R.string.app_name);
                }
                // "cid" is passed on as the campaign id and may be null.
                showNotification(notificationMessage, bundle.getString("cid"));
            } else {
                CustomLocationManager customLocationManager = CustomLocationManager.getInstance();
                Location gpsLocation = customLocationManager.getCurrentLocation();
                // The city is resolved here because handlePush compares the alert alias against
                // currentCity; "NA" is passed as getCity's fallback argument.
                currentCity = customLocationManager.getCity(WeatherAppApplication.getContext(), gpsLocation, "NA");

                handlePush(bundle, WeatherAppApplication.getContext());
            }

        } catch (Exception e) {
            // Any failure drops the message with no notification. This includes malformed
            // coordinates in handlePush.
            e.printStackTrace();
        }
    }

    /**
     * Show Alert as Notification
     * @param notificationMessage
     * @param campaignId
     */
    private void showNotification(String notificationMessage, String campaignId) {

        //Display Notification
        Utils.saveBoolean("push-notification-active", true);
        // The message text is saved next to the active flag before the presenter fetch starts.
        Utils.saveString("push-notification-message", notificationMessage);

        //Show Notification Screen
        NotificationDataPresenter notificationDataPresenter = NotificationDataPresenter.newInstance();
        notificationDataPresenter.fetchData(true);
        Utils.setPushAlertAndNotification(notificationMessage);
        // Saved last, and null when the message had no "cid".
        Utils.saveString("cid", campaignId);


    }

    /**
     * Fills one WSIPushAlertDetails from the bundle fields before checking the type. A message
     * with an empty "typ" still parses its coordinates but then returns without showing anything.
     */
    private void handlePush(Bundle bundle, Context context) {
        String type = bundle.getString("typ");
        WSI_NWSAlertsTable table = new WSI_NWSAlertsTable();
        // The title comes from looking up the "locKey" value in WSI_NWSAlertsTable and is used as
        // both type and title until a case replaces the title.
        String title = table.getAlertName(bundle.getString("locKey"));
        String locationAlias = bundle.getString("locAlias");
        String radius = bundle.getString("dist");
        String geoCoordinates = bundle.getString("regcoords");
        Location location = null;

        WSIPushAlertDetails details = new WSIPushAlertDetails();
        if (geoCoordinates != null) {
            // coordinates arrive as "[lat,lng]"
            String[] coordinateParts = geoCoordinates.split(",");
            location = new Location("");
            // For "[40.7,-74.0]" the split gives "[40.7" and "-74.0]"; substring(1) yields "40.7"
            // and the next line drops the last character to get "-74.0". Values are parsed as
            // float before being widened to the double Location fields.
            location.setLatitude(Float.parseFloat(coordinateParts[0].substring(1)));
            location.setLongitude(Float.parseFloat(coordinateParts[1].substring(0, coordinateParts[1].length() - 1)));
            details.setAlertLocation(location);
        }
        details.setLocation(locationAlias);
        details.setType(title);
        details.setTitle(title);


        // Returning here skips every branch, including the default tray alert.
        if (TextUtils.isEmpty(type))
            return;
        switch (type) {
            case "3":
                // The "dist" string goes in unchanged, so a radius of "12" gives the lightning
                // text, " 12 ", then the miles-away text.
                String lightningMsg = context.getString(R.string.lightning_detected) + " " + radius + " " + context.getString(R.string.miles_away);
                // When the alert's alias is absent or matches the current city, the message omits
                // the place name.
                if (details.getLocation() != null && !(details.getLocation().equalsIgnoreCase(currentCity))) {
                    String value = details.getLocation();
                    // An empty alias or the literal string "null" falls back to the message
                    // without a place name.
                    if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null")) {
                        lightningMsg = context.getString(R.string.lightning_detected) + " " + radius + " " + context.getString(R.string.miles_away) + " from " + details.getLocation();
                    } else {
                        lightningMsg = context.getString(R.string.lightning_detected) + " " + radius + " " + context.getString(R.string.miles_away);
                    }
                }
                details.setTitle(lightningMsg);
                details.setTypeInt(WeatherAppConstants.WSIAlertType.TYPE_THREE.getValue());
                WSIPushManager.getInstance().showTrayAlert(context, details);
                break;
            case "5":
                String nwsMsg = context.getString(R.string.preciitation_detected);
                // Same current-city rule as lightning, but without the empty or "null" alias
                // check.
                if (details.getLocation() != null && !(details.getLocation().equalsIgnoreCase(currentCity))) {
                    nwsMsg = context.getString(R.string.preciitation_detected_near) + " " + details.getLocation();
                }
                details.setTypeInt(WeatherAppConstants.WSIAlertType.TYPE_FIVE.getValue());
                details.setTitle(nwsMsg);
                WSIPushManager.getInstance().showTrayAlert(context, details);
                break;
            case "6":
                String id = bundle.getString("UniqueID");
                // Types "6" and "7" show no tray alert here; they hand an id value, the numeric
                // type, the alias, the whole bundle and any parsed location to
                // retrievePushAlertDetails. Integer.valueOf cannot fail because type is "6" or "7"
                // on these branches.
                WSIPushManager.getInstance().retrievePushAlertDetails(id, Integer.valueOf(type), context.getApplicationContext(), locationAlias, bundle, details.getAlertLocation());
                break;
            case "7":
                String ids = bundle.getString("ids");
                WSIPushManager.getInstance().retrievePushAlertDetails(ids, Integer.valueOf(type), context.getApplicationContext(), locationAlias, bundle, details.getAlertLocation());
                break;
            default:
                // Any other non-empty type shows the details with the looked-up title and sets no
                // type int here.
                WSIPushManager.getInstance().showTrayAlert(context, details);
                break;
        }


    }

}
