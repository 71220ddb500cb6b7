/*
 * Registers the device's favourite and current locations for WSI push alerts, then turns incoming
 * alert ids into tray notifications or in-app broadcasts. Registration starts in
 * subscribeLocationForWSIAlerts, moves to a background executor, collects locations, builds a JSON
 * payload from the remote-config registration object and posts it with OkHttp. Alert handling
 * starts in retrievePushAlertDetails, which fetches details with Volley, parses them by push type
 * and ends in showTrayAlert. A static, synchronized list of shown alerts is shared by every
 * notification path and is emptied or trimmed from outside through the public list methods.
 */
package com.belnotra.weather.app.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.toolbox.StringRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.config.WSIPushAlert;
import com.belnotra.weather.app.model.request.Loc;
import com.belnotra.weather.app.model.response.WSIPushPayload.AdHocAlertDetail;
import com.belnotra.weather.app.model.response.WSIPushPayload.NWSAlertDetails;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.presenter.receiver.NotificationBroadcastReceiver;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; the only state beyond constants is the static alert list, so every
 * caller of getInstance sees the same notifications.
 */
public class WSIPushManager {
    private final String TAG = "WSIPushManager";
    private static WSIPushManager wsiPushManager;
    /**
     * Alerts posted while the app counts as killed, in arrival order until
     * showListStyleNotification reverses it; its size drives the single-versus-list choice and the
     * summary count.
     */
    private static final List<WSIPushAlertDetails> wsiPushAlertDetailsList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Preferences key for the last notification id handed out by getNotificationId.
     */
    private static final String NOTIFICATION_ID = "com.belnotra.weather.app.NOTIFICATION_ID";
    /**
     * Shared group key that lets the per-alert notifications collapse under the summary built in
     * buildSummary.
     */
    private static final String GROUP_KEY = "WSI_ALERTS_GROUP";

    private WSIPushManager() {
    }

    /**
     * Lazily creates the instance on first call and returns the same object afterwards.
     */
    public static WSIPushManager getInstance() {
        if (wsiPushManager != null) {
            return wsiPushManager;
        }
        wsiPushManager = new WSIPushManager();
        return wsiPushManager;
    }

    /**
     * Registration runs only when a location is given, the config holds WSI credentials, and
     * either the location differs from the saved LAST_CITY or the call is for a favourite city.
     */
    public void subscribeLocationForWSIAlerts(final Context context, final Location location, boolean isFavCity) {
        if (location == null) {
            Log.d(TAG, "subscribeLocationForWSIAlerts: Skipping WSI registration as location is null");
            return;
        }
        // isFavCity bypasses the movement check, so adding a favourite always re-registers even
        // when the device has not moved.
        if (!hasMovedFromLastLocation(location, Utils.loadString("LAST_CITY")) && !isFavCity) {
            Log.d(TAG, "subscribeLocationForWSIAlerts: not 1k km far from last location, not registering for WSI push alerts");
            return;
        }
        final WSIPushAlert wsiPushAlert = WeatherAppApplication.getInstance().getWsiPushAlert();
        if (wsiPushAlert == null) {
            Log.d(TAG, "subscribeLocationForWSIAlerts: WSI credential missing from config");
            return;
        }
        // A single-thread executor runs one task and is shut down right away; shutdown still lets
        // the queued registration finish.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> registerInBackground(context, wsiPushAlert));
        executorService.shutdown();
    }

    /**
     * Parses lastLocation as "lat,lng", rounds both points to at most six fraction digits and
     * reports whether they are more than 1 metre apart. Any failure, such as a null string, no
     * comma or an unparsable number, is caught and leaves the default true, so a missing LAST_CITY
     * counts as moved.
     */
    private boolean hasMovedFromLastLocation(final Location location, final String lastLocation) {
        boolean isFar = true;
        try {
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(6);
            String[] strings = lastLocation.split(",");
            String latString = strings[0];
            String longString = strings[1];
            Location lastCurrentLoc = new Location("last_location");
            lastCurrentLoc.setLatitude(Float.parseFloat(latString));
            lastCurrentLoc.setLongitude(Float.parseFloat(longString));
            float minDistanceMetres = 1;
            float[] results = new float[1];
            // Example: saved "40.7128,-74.0060" and a current fix at the same coordinates give
            // results[0] = 0, which is not above 1, so isFar becomes false.
            Location.distanceBetween(Float.parseFloat(df.format(Float.parseFloat(latString))), Float.parseFloat(df.format(Float.parseFloat(longString))), Float.parseFloat(df.format(location.getLatitude())), Float.parseFloat(df.format(location.getLongitude())), results);
            isFar = results[0] > minDistanceMetres;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFar;
    }

    /**
     * Compares the app's default coordinates with the currently selected ones; 160934 metres is
     * about 100 miles, and any exception keeps the default true.
     */
    public boolean is100MilesFar() {
        boolean is100MilesFar = true;
        try {
            Location userLocation = new Location("point A");
            userLocation.setLatitude(WeatherAppApplication.getInstance().getDefaultLat());
            userLocation.setLongitude(WeatherAppApplication.getInstance().getDefaultLon());
            Location locationB = new Location("point B");
            locationB.setLatitude(WeatherAppApplication.getInstance().getmCurrentSetectedLat());
            locationB.setLongitude(WeatherAppApplication.getInstance().getmCurrentSetectedLon());
            float distance = userLocation.distanceTo(locationB);
            is100MilesFar = distance > 160934;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is100MilesFar;
    }

    /**
     * Same test as is100MilesFar but against caller-supplied coordinates instead of the selected
     * location.
     */
    public boolean is100MilesFarSelectedLoc(double latitude, double longitude) {
        boolean is100MilesFar = true;
        try {
            Location userLocation = new Location("point A");
            userLocation.setLatitude(WeatherAppApplication.getInstance().getDefaultLat());
            userLocation.setLongitude(WeatherAppApplication.getInstance().getDefaultLon());
            Location locationB = new Location("point B");
            locationB.setLatitude(latitude);
            locationB.setLongitude(longitude);
            float distance = userLocation.distanceTo(locationB);
            is100MilesFar = distance > 160934;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is100MilesFar;
    }


    /**
     * Sends the WSI-registered favourites plus, when current-location alerts are enabled (default
     * true), the device location. The favourites list is copied first so that only the favourites,
     * without the current location, are passed on to be saved after a successful post.
     */
    private void registerInBackground(Context context, WSIPushAlert wsiPushAlert) {
        ArrayList<Loc> currentRegisteredLoc = getSavedFavouriteCityList(context);
        List<Loc> updateFavouriteLocList = new ArrayList<>(currentRegisteredLoc);
        if (Utils.loadBoolean(WeatherAppConstants.IS_CURRENT_LOCATION_ALERTS_ENABLED, true))
            updateFavouriteLocList.add(getCurrentLoc(context));
        postWSIRegistration(currentRegisteredLoc, wsiPushAlert, updateFavouriteLocList);
    }

    /**
     * Builds one locs array from locList and attaches that same array to every pushSettings entry
     * of the registration object from config. addProperty replaces an existing member of the same
     * name, so repeated calls overwrite the address, deviceId, pcl and siteCode rather than adding
     * duplicates. Returns an empty string when the config has no registration object or any step
     * throws.
     */
    private String getUpdateWSIRequest(WSIPushAlert wsiPushAlert, List<Loc> locList) {
        String request = "";
        try {
            JsonArray locs = new JsonArray();
            for (Loc loc : locList) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("id", loc.getId());
                jsonObject.addProperty("lat", loc.getLat());
                jsonObject.addProperty("lng", loc.getLng());
                jsonObject.addProperty("alias", loc.getAlias());
                locs.add(jsonObject);
            }
            JsonObject registration = wsiPushAlert.getRegistration();
            if (registration != null) {
                WeatherAppApplication application = WeatherAppApplication.getInstance();
                // An empty or null device id is sent as the literal text "(null)".
                String deviceId = !TextUtils.isEmpty(application.getCarnivalDeviceID()) ? application.getCarnivalDeviceID() : "(null)";
                registration.addProperty("address", Utils.getPushToken(WeatherAppApplication.getContext()));
                registration.addProperty("deviceId", deviceId);
                registration.addProperty("pcl", 3);
                registration.addProperty("siteCode", wsiPushAlert.getSiteCode());
                if (registration.has("pushSettings")) {
                    JsonArray pushSettings = registration.getAsJsonArray("pushSettings");
                    for (JsonElement jsonElement : pushSettings) {
                        JsonObject jsonObject = (JsonObject) jsonElement;
                        jsonObject.add("locs", locs);
                    }
                }
                request = registration.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Uses the live location when there is one, otherwise the default location, and sends a
     * missing city or postal code as the literal text "null" in alias and id.
     */
    private Loc getCurrentLoc(Context context) {
        CustomLocationManager customLocationManager = CustomLocationManager.getInstance();
        Location currentLocation = customLocationManager.getCurrentLocation();
        if (currentLocation == null) {
            currentLocation = customLocationManager.getDefaultLocation();
        }
        Loc loc = new Loc();
        loc.setLat(currentLocation.getLatitude());
        loc.setLng(currentLocation.getLongitude());
        String city = WeatherUtility.getCity(context, currentLocation);
        Address address = WeatherUtility.getAddress(currentLocation.getLatitude(), currentLocation.getLongitude(), context);
        String postalCode = null;
        if (address != null) {
            postalCode = address.getPostalCode();
        }
        loc.setAlias(city == null ? "null" : city);
        loc.setId(postalCode == null ? "null" : postalCode);
        return loc;
    }

    /**
     * Only favourites flagged as registered with WSI are included; latitude and longitude strings
     * must parse as doubles, and a NumberFormatException is not caught here.
     */
    private ArrayList<Loc> getSavedFavouriteCityList(Context context) {
        ArrayList<Loc> savedRegisteredCities = new ArrayList<>();
        List<LocationEntity> favouriteCityList = Utils.getFavouriteCityList(context);
        if (favouriteCityList != null && favouriteCityList.size() > 0) {
            for (LocationEntity locationEntity : favouriteCityList) {
                if (locationEntity.isRegisteredWithWSI()) {
                    Loc loc = new Loc();
                    loc.setLat(Double.parseDouble(locationEntity.getLatitude()));
                    loc.setLng(Double.parseDouble(locationEntity.getLongitude()));
                    Location location = new Location("");
                    location.setLatitude(Double.parseDouble(locationEntity.getLatitude()));
                    location.setLongitude(Double.parseDouble(locationEntity.getLongitude()));
                    // A favourite named "Test Area" (any letter case) skips geocoding and uses the
                    // fixed alias "Test Area" with id "01".
                    if (locationEntity.getCityName() != null && locationEntity.getCityName().equalsIgnoreCase("Test Area")) {
                        loc.setAlias("Test Area");
                        loc.setId("01");
                    } else {
                        String city = WeatherUtility.getCity(context, location);
                        Address address = WeatherUtility.getAddress(location.getLatitude(), location.getLongitude(), context);
                        String postalCode = null;
                        if (address != null) {
                            postalCode = address.getPostalCode();
                        }
                        loc.setAlias(city == null ? "null" : city);
                        loc.setId(postalCode == null ? "null" : postalCode);
                    }
                    savedRegisteredCities.add(loc);
                }
            }
        }
        return savedRegisteredCities;
    }

    /**
     * Posts the payload on a new thread, which is itself started from the executor thread of
     * subscribeLocationForWSIAlerts, so the call returns at once and its result is only logged and
     * persisted.
     */
    private void postWSIRegistration(final ArrayList<Loc> currentRegisteredLoc, final WSIPushAlert wsiPushAlert, List<Loc> locList) {
        new Thread(() -> {
            try {
                String updateWSIRequest = getUpdateWSIRequest(wsiPushAlert, locList);
                String submitUrl = wsiPushAlert.getRegistrationUrl();

                // Derives a client from the shared OkHttp instance, changing only the read timeout
                // to 5 seconds.
                OkHttpClient client = OkHttpClientManager.getInstance().newBuilder()
                        .readTimeout(5000, TimeUnit.MILLISECONDS).build();
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), updateWSIRequest);
                Request request = new Request.Builder()
                        .url(submitUrl)
                        .post(body)
                        .addHeader("content-type", "application/json")
                        .addHeader("cache-control", "no-cache")
                        .build();

                Call call = client.newCall(request);
                okhttp3.Response response = call.execute();
                // The status is read from the network response before close; requireNonNull throws
                // if OkHttp produced the response without a network call.
                int statusCode = Objects.requireNonNull(response.networkResponse()).code();
                response.close();

                // Status codes 200 through 206 count as success, for example 204 passes and 207
                // does not.
                if (199 < statusCode && statusCode < 207) {
                    if (locList.size() == 0) {
                        Log.d(TAG, "Successfully UNREGISTERED with WSI for All locations: ");
                    } else {
                        Log.d(TAG, "Successfully REGISTERED with WSI for locations: " + locList);
                    }

                    // On success the time, the exact payload sent and the favourites-only list are
                    // stored; on failure nothing is saved.
                    Utils.saveString(Utils.WSI_INFO, Utils.getCurrentTimeStamp());
                    Utils.saveString(Utils.WSIPAYLOAD, updateWSIRequest);

                    Utils.saveWSIRegisteredList(currentRegisteredLoc);
                } else {
                    Log.d(TAG, "Could NOT be REGISTERED with WSI for locations " + locList + "  Status Code: " + statusCode);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }


    /**
     * Builds the detail URL: the remote-config engage URL replaces the built-in default when it is
     * non-empty, and TYPE_SEVEN pushes always use their own endpoint. Every "%s" is replaced by
     * alertId. The Volley response goes to parsePushAlertData, and errors are only logged.
     */
    public void retrievePushAlertDetails(String alertId, final int pushFlag, final Context context, String locAlias, Bundle extras, Location selectedLoc) {
        String defaultWSIEndPoint = "https://hl.media.weather.com/api/v2/headlines?unique_id=%s&format=json";
        // SERVICES_WSI holds the WSI config as JSON; Gson maps it to WSIPushAlert here instead of
        // reading the application's cached copy.
        WSIPushAlert wsiPushAlert = new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString("SERVICES_WSI"), WSIPushAlert.class);
        String engageDataURL = wsiPushAlert.getEngageDataURL();
        String pushAlertUrl = defaultWSIEndPoint;
        if (!TextUtils.isEmpty(engageDataURL)) {
            pushAlertUrl = engageDataURL;
        }

        if (pushFlag == WeatherAppConstants.WSIAlertType.TYPE_SEVEN.getValue()) {
            pushAlertUrl = "https://wsidata.weather.com/201303/en-us/weather/alerts/%s";
        }
        pushAlertUrl = pushAlertUrl.replace("%s", alertId);

        StringRequest request = new StringRequest(pushAlertUrl, response -> {
            Log.d(TAG, "Alert data from WSI: " + response);
            parsePushAlertData(response, pushFlag, locAlias, context, extras, selectedLoc);
        }, error -> Log.d(TAG, "onErrorResponse() called with: error = [" + error + "]"));
        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Maps the fetched JSON into one WSIPushAlertDetails by push type. TYPE_SEVEN data is complete
     * after parsing and is shown at once, while any other type is stored as TYPE_SIX and needs a
     * second fetch in fetchAdHocMedia before it is shown.
     */
    private void parsePushAlertData(String response, int pushFlag, String locAlias, Context context, Bundle extras, Location selectedLoc) {
        WSIPushAlertDetails wsiPushAlertDetails = new WSIPushAlertDetails();
        Gson gson = new Gson();
        try {
            if (pushFlag == WeatherAppConstants.WSIAlertType.TYPE_SEVEN.getValue()) {
                NWSAlertDetails[] nwsAlertDetails = gson.fromJson(response, NWSAlertDetails[].class);
                // The first array element is serialized and parsed again, producing an independent
                // NWSAlertDetails with the same fields.
                NWSAlertDetails details = gson.fromJson(gson.toJson(nwsAlertDetails[0]), NWSAlertDetails.class);

                wsiPushAlertDetails.setType(details.getType());
                wsiPushAlertDetails.setStartTime(details.getStart());
                wsiPushAlertDetails.setEndTime(details.getEnd());
                wsiPushAlertDetails.setDescription(details.getTxt());
                // The title combines the localized "has been issued" text with the location alias.
                wsiPushAlertDetails.setTitle(context.getString(R.string.has_been_issued) + " " + locAlias);
                wsiPushAlertDetails.setLocation(locAlias);
                wsiPushAlertDetails.setAlertLocation(selectedLoc);
                wsiPushAlertDetails.setTypeInt(WeatherAppConstants.WSIAlertType.TYPE_SEVEN.getValue());
                showTrayAlert(context, wsiPushAlertDetails);
            } else {
                // An empty array makes get(0) throw JSONException, which this inner catch only
                // logs, so the raw extras are not saved. On the TYPE_SEVEN path an empty array
                // throws an index exception, which reaches the outer catch.
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    AdHocAlertDetail details = gson.fromJson(jsonObject.toString(), AdHocAlertDetail.class);
                    wsiPushAlertDetails.setType(details.getTitle());
                    wsiPushAlertDetails.setStartTime(details.getStartTime());
                    wsiPushAlertDetails.setEndTime(details.getExpirationTime());
                    wsiPushAlertDetails.setDescription(details.getDescription());
                    wsiPushAlertDetails.setTitle(details.getTitle());
                    wsiPushAlertDetails.setThumbUrl(details.getThumbnail());
                    wsiPushAlertDetails.setLocation(locAlias);
                    wsiPushAlertDetails.setAlertLocation(selectedLoc);
                    wsiPushAlertDetails.setTypeInt(WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue());
                    wsiPushAlertDetails.setURL(details.getURL());
                    fetchAdHocMedia(wsiPushAlertDetails, context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Unparsable pushes keep their original extras in preferences under
            // WSI_UNPARSABLE_PUSH.
            Utils.saveString(WeatherAppConstants.WSI_UNPARSABLE_PUSH, extras.toString());
            Log.d(TAG, "parsePushAlertData: Failed to parse WSI push data");
            e.printStackTrace();
        }
    }

    /**
     * Fetches the RSS document at the alert URL, converts it from XML to JSON and reads
     * rss.channel.item["media:content"], expecting a single item object. The alert URL is replaced
     * with the media URL and the media type is stored before the alert is shown. Any failure in
     * that walk skips the alert.
     */
    private void fetchAdHocMedia(WSIPushAlertDetails wsiPushAlertDetails, Context context) {
        StringRequest request = new StringRequest(wsiPushAlertDetails.getURL(), response -> {
            Log.d(TAG, "Alert data from WSI: " + response);
            try {
                XmlToJson.Builder xmlToJson = new XmlToJson.Builder(response);
                JSONObject element = xmlToJson.build().toJson();
                JSONObject rss = Objects.requireNonNull(element).getJSONObject("rss");
                JSONObject channel = rss.getJSONObject("channel");
                JSONObject item = channel.getJSONObject("item");
                JSONObject mediaContent = item.getJSONObject("media:content");
                String alertType = mediaContent.getString("type");
                wsiPushAlertDetails.setURL(mediaContent.getString("url"));
                wsiPushAlertDetails.setAdHocAlertType(alertType);
                showTrayAlert(context, wsiPushAlertDetails);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> Log.d(TAG, "onErrorResponse() called with: error = [" + error + "]"));
        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * APP_KILLED defaults to true, so alerts reach the tray unless the flag has been set false, in
     * which case they are broadcast to MainActivity and never added to the list. Above Android N
     * each alert gets its own grouped notification; on N and lower the first alert gets a single
     * notification and later ones replace it with one inbox-style list.
     */
    public void showTrayAlert(Context context, WSIPushAlertDetails wsiPushAlertDetails) {
        if (Utils.loadBoolean(WeatherAppConstants.APP_KILLED, true)) {
            wsiPushAlertDetailsList.add(wsiPushAlertDetails);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                showBundledNotification(context, wsiPushAlertDetails);
            } else {
                // The alert was just added, so a size of 1 means it is the only pending alert.
                if (wsiPushAlertDetailsList.size() == 1) {
                    showNotification();
                    Utils.setPushAlertAndNotification(String.format("%s %s", wsiPushAlertDetails.getType(), wsiPushAlertDetails.getTitle()));
                } else if (wsiPushAlertDetailsList.size() > 1) {
                    showListStyleNotification(context);
                }
            }
        } else
            sendLocalBroadCastToMainActivity(wsiPushAlertDetails, context);

    }

    /**
     * Local broadcast only reaches receivers inside this app process; the action is
     * LOCATION_UPDATE_ACTION, so the receiver has to check for the WSI_ALERT_DETAILS extra.
     */
    private void sendLocalBroadCastToMainActivity(WSIPushAlertDetails wsiPushAlertDetails, Context context) {
        Intent intent = new Intent(WeatherAppConstants.LOCATION_UPDATE_ACTION);
        intent.putExtra(WeatherAppConstants.WSI_ALERT_DETAILS, wsiPushAlertDetails);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Each alert gets a fresh id so earlier alerts stay visible, while the summary is re-posted
     * under one fixed id so the group keeps a single summary whose count is current.
     */
    private void showBundledNotification(Context context, WSIPushAlertDetails wsiPushAlertDetails) {
        int notificationId = getNotificationId();
        doNotificationManagerNotify(context, notificationId, buildNotification(notificationId, context, wsiPushAlertDetails));
        doNotificationManagerNotify(context, WeatherAppConstants.SUMMARY_ID, buildSummary(context, wsiPushAlertDetails));
        Utils.setPushAlertAndNotification(String.format("%s %s", wsiPushAlertDetails.getType(), wsiPushAlertDetails.getTitle()));
    }

    /**
     * The notification id doubles as the PendingIntent request code; intents for the same activity
     * differ only by extras, which do not distinguish PendingIntents, so a shared code would make
     * FLAG_UPDATE_CURRENT overwrite an earlier alert's details.
     */
    private Notification buildNotification(int notificationId, Context context, WSIPushAlertDetails wsiPushAlertDetails) {
        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.putExtra(WeatherAppConstants.INTENT_EXTRA_WSI_MESSAGE, WeatherAppConstants.INTENT_EXTRA_WSI_MESSAGE);
        launchIntent.putExtra(WeatherAppConstants.WSI_ALERT_DETAILS, wsiPushAlertDetails);
        launchIntent.putExtra(WeatherAppConstants.BUNDLED_NOTIFICATION_ID, notificationId);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Ad-hoc (TYPE_SIX) alerts show their description, all other types their title.
        String bigText = wsiPushAlertDetails.getTypeInt() == WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue() ? wsiPushAlertDetails.getDescription() : wsiPushAlertDetails.getTitle();
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context, context.getPackageName() + WeatherAppConstants.PUSH_WSI_CHANNEL_CATEGORY)
                .setContentTitle(wsiPushAlertDetails.getType())
                .setContentText(bigText)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setShowWhen(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(getDeleteIntent(context))
                .setGroup(GROUP_KEY);
        // The text is cut to at most 130 characters and "..." is always appended: a 200-character
        // description becomes 130 characters plus "...", and a 50-character one stays whole plus
        // "...". The expanded style is used only for TYPE_SIX.
        String notificationLimit = bigText.substring(0, Math.min(bigText.length(), 130)) + "...";
        if (wsiPushAlertDetails.getTypeInt() == WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue()) {
            notificationCompat.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(notificationLimit));
        }
        return notificationCompat.build();
    }

    /**
     * Builds the group summary; its content text counts every alert in the shared list, including
     * the one just added, and its tap intent carries the latest alert.
     */
    private Notification buildSummary(Context context, WSIPushAlertDetails wsiPushAlertDetails) {
        Intent launchIntent = new Intent(context, MainActivity.class);
        int summaryId = WeatherAppConstants.WSI_PUSH_SUMMARY_ID;
        launchIntent.putExtra(WeatherAppConstants.INTENT_EXTRA_WSI_MESSAGE, WeatherAppConstants.INTENT_EXTRA_WSI_MESSAGE);
        launchIntent.putExtra(WeatherAppConstants.WSI_ALERT_DETAILS, wsiPushAlertDetails);
        launchIntent.putExtra(WeatherAppConstants.BUNDLED_NOTIFICATION_ID, summaryId);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, summaryId, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        return new NotificationCompat.Builder(context, context.getPackageName() + WeatherAppConstants.PUSH_WSI_CHANNEL_CATEGORY)
                .setContentTitle("Tap to Expand")
                .setContentIntent(pendingIntent)
                .setDeleteIntent(getDeleteIntent(context))
                .setContentText(wsiPushAlertDetailsList.size() + "New Alerts")
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setShowWhen(true)
                .setGroup(GROUP_KEY)
                .setGroupSummary(true).build();
    }

    /**
     * Reads the last id from default preferences, increments it, stores it with an asynchronous
     * apply and returns it. The loop skips 0: after the counter wraps from Integer.MAX_VALUE
     * through negative values, -1 steps to 0 and then to 1.
     */
    private int getNotificationId() {
        Context context = WeatherAppApplication.getInstance().getApplicationContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int id = settings.getInt(NOTIFICATION_ID, 0);
        do {
            id++;
        } while (id == 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(NOTIFICATION_ID, id);
        editor.apply();
        return id;
    }

    /**
     * Called only when the list holds exactly one alert, so the first element is the new alert.
     * The notification id comes from a string resource and is shared with the cancel call in
     * showListStyleNotification.
     */
    private void showNotification() {
        Context context = WeatherAppApplication.getInstance().getApplicationContext();
        WSIPushAlertDetails wsiPushAlertDetails = wsiPushAlertDetailsList.iterator().next();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName() + WeatherAppConstants.PUSH_WSI_CHANNEL_CATEGORY)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setContentTitle((wsiPushAlertDetails.getType() != null) ? wsiPushAlertDetails.getType() : context.getString(R.string.app_name))
                .setDeleteIntent(getDeleteIntent(context))
                .setContentText(wsiPushAlertDetails.getTitle());

        Intent intent = new Intent(context, MainActivity.class);
        if (wsiPushAlertDetailsList.size() >= 1) {
            intent.putExtra(WeatherAppConstants.INTENT_EXTRA_WSI_MESSAGE, WeatherAppConstants.INTENT_EXTRA_WSI_MESSAGE);
            intent.putExtra(WeatherAppConstants.WSI_ALERT_DETAILS, wsiPushAlertDetails);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // Request code 0 with FLAG_UPDATE_CURRENT means each new single notification rewrites the
        // extras of the pending intent used before.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(mPendingIntent);

        Notification mNotification = builder.build();
        // Assigning the field replaces any flags set by the builder, leaving only auto-cancel.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        doNotificationManagerNotify(context, R.string.notification_id_wsi, mNotification);
    }


    /**
     * Reverses the shared list in place on every call, so order alternates between calls: [A,B]
     * becomes [B,A]; after C is added, [B,A,C] becomes [C,A,B]. The first element after reversing
     * is the one opened on tap.
     */
    private void showListStyleNotification(Context context) {
        Collections.reverse(wsiPushAlertDetailsList);

        NotificationManager notificationManager = (NotificationManager)
                Objects.requireNonNull(context.getSystemService(Context.NOTIFICATION_SERVICE));
        // Removes the single notification so only the list notification remains.
        notificationManager.cancel(R.string.notification_id_wsi);

        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.putExtra(WeatherAppConstants.INTENT_EXTRA_WSI_MESSAGE, WeatherAppConstants.INTENT_EXTRA_WSI_MESSAGE);
        WSIPushAlertDetails wsiPushAlertDetails = wsiPushAlertDetailsList.get(0);
        launchIntent.putExtra(context.getString(R.string.wsi_alerts_details), wsiPushAlertDetails);

        // A request code taken from the current time, together with FLAG_CANCEL_CURRENT, gives
        // each list notification a new pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);


        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // Every alert in the list is recorded again through setPushAlertAndNotification each time
        // the list is rebuilt, as well as added as an inbox line.
        for (WSIPushAlertDetails alertDetails : wsiPushAlertDetailsList) {
            Utils.setPushAlertAndNotification(alertDetails.getType() + " " + alertDetails.getTitle());
            inboxStyle.addLine(alertDetails.getType() + " " + alertDetails.getTitle());
        }
        Notification notification = new NotificationCompat.Builder(context, context.getPackageName() + WeatherAppConstants.PUSH_WSI_CHANNEL_CATEGORY)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setContentIntent(pendingIntent)
                .setContentText(wsiPushAlertDetailsList.size() + " New Notifications")
                .setDeleteIntent(getDeleteIntent(context))
                .setStyle(inboxStyle)
                .build();

        doNotificationManagerNotify(context, WeatherAppConstants.LIST_NOTIFICATION_ID, notification);
    }


    /**
     * All notifications share this delete intent; request code 0 with FLAG_CANCEL_CURRENT replaces
     * the previous one on each call, and NotificationBroadcastReceiver gets the
     * NOTIFICATION_CANCEL action when any of them is dismissed.
     */
    private PendingIntent getDeleteIntent(Context context) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction(WeatherAppConstants.NOTIFICATION_CANCEL);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Empties the shared alert list, resetting the single-versus-list choice and the summary
     * count.
     */
    public void clearNotificationList() {
        wsiPushAlertDetailsList.clear();
    }

    public int getNotificationCount() {
        return wsiPushAlertDetailsList.size();
    }

    /**
     * Removes by equals, so the argument has to match an element stored in showTrayAlert.
     */
    public void removeNotification(WSIPushAlertDetails wsiPushAlertDetails) {
        wsiPushAlertDetailsList.remove(wsiPushAlertDetails);
    }

    /**
     * Posts a notification under the given id, first registering the high-importance channel whose
     * id matches the one the builders use. Creating a channel that already exists does not reset
     * its importance, so calling this before every notify is harmless.
     */
    private void doNotificationManagerNotify(Context context, int id, Notification notification) {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id of the channel.
        String CHANNEL_ID = context.getPackageName() + WeatherAppConstants.PUSH_WSI_CHANNEL_CATEGORY;

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_NAME = WeatherAppConstants.PUSH_WSI_CHANNEL_CATEGORY;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            mChannel.setDescription("Channel description");
            if (mNotifyMgr != null) {
                mNotifyMgr.createNotificationChannel(mChannel);
            }
        }
        if (mNotifyMgr != null) {
            mNotifyMgr.notify(id, notification);
        }
    }
}
