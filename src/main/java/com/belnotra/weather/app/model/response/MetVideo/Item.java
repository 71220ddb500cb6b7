/*
 * A read-only Gson model of one entry in the video feed's items array. Each field is filled from
 * the JSON key named in its SerializedName, and a key missing from the JSON leaves that field
 * null.
 */
package com.belnotra.weather.app.model.response.MetVideo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One station video story: its renditions, description page, teaser title, category and
 * thumbnail.
 */
public class Item {

    /**
     * WeatherUtility.getYouTubeVideoLabels takes the first entry in this list whose YouTube id is
     * not empty.
     */
    @SerializedName("videos")
    @Expose
    private List<Video> videos;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("teasertitle")
    @Expose
    private String teasertitle;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("thumbUrl")
    @Expose
    private String thumbUrl;

    public List<Video> getVideos() {
        return videos;
    }

    public String getUrl() {
        return url;
    }

    public String getTeasertitle() {
        return teasertitle;
    }

    public String getCategory() {
        return category;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
