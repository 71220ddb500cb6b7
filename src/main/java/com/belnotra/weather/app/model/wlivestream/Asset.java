/*
 * A Gson model of one entry in the live stream feed's assets array. Each field comes from the JSON
 * key in its SerializedName and is null when that key is absent.
 */
package com.belnotra.weather.app.model.wlivestream;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One live stream: HLS URL, thumbnail image and title.
 */
public class Asset {

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("title")
    @Expose
    private String title;

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
