/*
 * Fetches livestream data with a Volley GET from the URL stored under the Firebase Remote Config
 * key "SERVICES_LIVESTREAM". The same object acts as the success and the error listener. Each
 * outcome stores a WLivestream in SharedResources and posts ScreenMode.LIVESTREAM_RESPONSE on the
 * default EventBus, so subscribers read the result from SharedResources rather than from the
 * event.
 */
package com.belnotra.weather.app.presenter.receiver;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.wlivestream.WLivestream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LiveStreamInteractor implements Response.Listener<JSONObject>, Response.ErrorListener {

    private final String TAG = "LiveStreamInteractor";
    private final Context context;

    public LiveStreamInteractor(Context context) {
        this.context = context;
    }

    public void fetchLiveStream() {

        // The URL is read from Remote Config on every call, so the endpoint follows the latest
        // activated config values.
        String apiUrl = FirebaseRemoteConfig.getInstance().getString("SERVICES_LIVESTREAM");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, apiUrl, null, this, this);
        // Access the RequestQueue through your singleton class.
        VolleyHelper.getInstance(context).getRequestQueue().add(jsonObjectRequest);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(TAG, "onErrorResponse: " + error);

        // On failure a non-null WLivestream with null assets is stored, rather than null as
        // MetVideosInteractor does.
        WLivestream wLivestream = new WLivestream();
        wLivestream.setAssets(null);
        SharedResources.newInstance().setwLivestream(wLivestream);
        EventBus.getDefault().post(ScreenMode.LIVESTREAM_RESPONSE);
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("response", response.toString());

        try {
            // Gson maps the JSON fields onto WLivestream by name; an unmappable structure throws
            // and falls to the catch.
            WLivestream wLivestream = new Gson().fromJson(response.toString(), WLivestream.class);
            SharedResources.newInstance().setwLivestream(wLivestream);

            EventBus.getDefault().post(ScreenMode.LIVESTREAM_RESPONSE);

        } catch (Exception jsonException) {
            // A parse failure is handled as a network error: listeners get the event.
            Log.d(TAG, "onResponse: failed to parse met video JSON");
            onErrorResponse(new VolleyError(jsonException));
        }

    }
}
