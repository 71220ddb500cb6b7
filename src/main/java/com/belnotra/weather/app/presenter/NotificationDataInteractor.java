/*
 * Fetches a notification record over HTTP and passes it, parsed, to a listener. fetchData queues a
 * Volley GET whose URL is built from two remote config values. This object serves as both the
 * success and the error callback for that request. A successful body is turned into a Notification
 * from the fields of its "notification" object and handed to the listener given at construction;
 * errors are only logged.
 */
package com.belnotra.weather.app.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.Notification;

import org.json.JSONObject;

class NotificationDataInteractor implements Response.Listener<JSONObject>, Response.ErrorListener {

    private static final String TAG = "NotifiDataInteractor";

    /**
     * Taken from the application singleton when the object is built, so that singleton must exist
     * before this class is constructed.
     */
    private final Context context = WeatherAppApplication.getInstance().getApplicationContext();
    private final OnNotificationResponseListener onResponseListener;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Constructor
     *
     * @param onResponseListener on response listener
     */
    public NotificationDataInteractor(OnNotificationResponseListener onResponseListener) {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        this.onResponseListener = onResponseListener;
    }

    /**
     * Method to send our notification data request
     */
    private void fetchDataFromNetwork() {
        // A null body makes this a plain GET, and passing this twice routes both success and
        // failure to the callbacks below.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
            getFullUrl(),
            null,
            this,
            this);
        // Network Queue Request
        VolleyHelper.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Method to send our notification data request
     */
    public void fetchData() {
        fetchDataFromNetwork();
    }

    /**
     * Method to build our full URL with the station callsign
     *
     * @return string url
     */
    private String getFullUrl() {
        // The URL has the form '<SERVICES_NOTIFICATION>/<STATION_CALLSIGN>.json'; for example,
        // base 'svc' and callsign 'KXYZ' give 'svc/KXYZ.json'. If a config read throws, whatever
        // was appended so far is returned, possibly an empty string.
        StringBuilder fullUrl = new StringBuilder();
        try {
            String serviceNotification = firebaseRemoteConfig.getString("SERVICES_NOTIFICATION");
            String callsign = firebaseRemoteConfig.getString("STATION_CALLSIGN");
            fullUrl.append(serviceNotification).append("/").append(callsign)
                .append(".json");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullUrl.toString();
    }

    @Override
    public void onResponse(JSONObject response) {
        // A null body ends here without calling the listener, so the presenter receives no
        // callback for it.
        if (null == response) {
            return;
        }
        Notification notification = parseData(response);
        onResponseListener.onNotificationResponseReceived(notification);
    }

    /**
     * Parse the returning JSON and update POJO
     *
     * @param response JSONObject
     * @return parsed notification obj
     */
    private Notification parseData(JSONObject response) {
        Notification n = new Notification();
        // When the 'notification' key is missing or is not an object, the returned Notification
        // keeps its defaults. The opt getters give an empty string or false for each absent field.
        JSONObject notification = response.optJSONObject("notification");
        if (null != notification) {
            n.setText(notification.optString("text"));
            n.setImage(notification.optString("image"));
            n.setMet(notification.optString("met"));
            n.setActive(notification.optBoolean("active"));
            n.setBanner(notification.optString("banner"));
            n.setId(notification.optString("id"));
            n.setFormattedText(notification.optString("formatted_text"));
            n.setNotification(notification.optString("notification"));
            n.setPushSent(notification.optBoolean("push_sent"));
            n.setEndTime(notification.optString("end_time"));
            n.setCallletters(notification.optString("callletters"));
            n.setStartTime(notification.optString("start_time"));
        }
        return n;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The listener is not told about failures, so callers get no callback on error.
        Log.d(TAG, "onErrorResponse: " + error);
    }
}
