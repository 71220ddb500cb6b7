package com.belnotra.weather.app.model.response.WSIPushPayload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An ad-hoc alert from the headlines endpoint (same keys as HeadLineFeedItem). URL points at
 * the RSS feed that names the alert's media.
 */
public class AdHocAlertDetail {

    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("StartTime")
    @Expose
    private String startTime;
    @SerializedName("ExpirationTime")
    @Expose
    private String expirationTime;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("URL")
    @Expose
    private String url;

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getURL() {
        return url;
    }
}
