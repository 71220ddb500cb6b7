/*
 * Fetches forecast videos with a Volley GET from the URL stored under the Remote Config key
 * "SERVICES_VIDEO_FORECAST". On success the parsed MetVideoItems are stored in SharedResources and
 * ScreenMode.MET_VIDEO_RESPONSE is posted on the default EventBus. The HLS link, URL, teaser title
 * and category of the first video item are then copied onto WeatherAppApplication. On a network
 * error or parse failure, null is stored and the same event is posted, so subscribers check
 * SharedResources for null.
 */
package com.belnotra.weather.app.presenter.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.response.MetVideo.Item;
import com.belnotra.weather.app.model.response.MetVideo.MetVideoItems;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MetVideosInteractor implements Response.Listener<JSONObject>, Response.ErrorListener {

    private final String TAG = "MetVideosInteractor";
    private final Context context;

    public MetVideosInteractor(Context context) {
        this.context = context;
    }

    public void fetchMetVideo() {

        String apiUrl = FirebaseRemoteConfig.getInstance().getString("SERVICES_VIDEO_FORECAST");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, apiUrl, null, this, this);
        // Access the RequestQueue through your singleton class.
        VolleyHelper.getInstance(context).getRequestQueue().add(jsonObjectRequest);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(TAG, "onErrorResponse: " + error);
        // Stores null rather than an empty object, so readers of SharedResources must handle a
        // null MetVideoItems.
        SharedResources.newInstance().setMetVideoItems(null);
        EventBus.getDefault().post(ScreenMode.MET_VIDEO_RESPONSE);
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("response", response.toString());

        try {
            MetVideoItems metVideoItems = new Gson().fromJson(response.toString(), MetVideoItems.class);
            SharedResources.newInstance().setMetVideoItems(metVideoItems);

            // The event goes out before the application fields below are updated, so a handler
            // that runs during post still sees the previous video values there.
            EventBus.getDefault().post(ScreenMode.MET_VIDEO_RESPONSE);

            // store the first video's details on the application
            if (metVideoItems != null) {
                List<Item> items = metVideoItems.getItems();
                // An empty or missing item list leaves the application fields from any earlier
                // fetch in place.
                if (items != null && items.size() > 0) {
                    Item firstItem = items.get(0);

                    // A first item without videos leaves the application fields unchanged.
                    if (firstItem != null && firstItem.getVideos() != null && !firstItem.getVideos().isEmpty()) {
                        WeatherAppApplication application = WeatherAppApplication.getInstance();
                        // Only the first video of the first item is used; the others are ignored.
                        String hls = firstItem.getVideos().get(0).getHls();

                        // An empty HLS link leaves all four application fields unchanged, even
                        // when the item has a URL or title.
                        if (!TextUtils.isEmpty(hls)) {
                            application.setHls(hls);
                            application.setDescriptionUrl(firstItem.getUrl());
                            application.setTeaserTitle(firstItem.getTeasertitle());
                            application.setCategory(firstItem.getCategory());
                        }
                    }
                }
            }

        } catch (Exception jsonException) {
            // A failure here can also come from the first-item code after the success event was
            // posted; null then replaces the stored items and a second event is posted.
            Log.d(TAG, "onResponse: failed to parse met video JSON");

            SharedResources.newInstance().setMetVideoItems(null);
            EventBus.getDefault().post(ScreenMode.MET_VIDEO_RESPONSE);
        }

    }
}
