package com.belnotra.weather.app.model.response.MetVideo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The station video feed (remote config "SERVICES_VIDEO_FORECAST"): {"items": [...]}.
 */
public class MetVideoItems {

    @SerializedName("items")
    @Expose
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }
}
