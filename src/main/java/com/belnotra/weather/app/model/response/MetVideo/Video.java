package com.belnotra.weather.app.model.response.MetVideo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One rendition of a station video: the HLS stream URL and the YouTube video id.
 */
public class Video {

    @SerializedName("hls")
    @Expose
    private String hls;
    @SerializedName("youtube")
    @Expose
    private String youtube;

    public String getHls() {
        return hls;
    }

    public String getYoutube() {
        return youtube;
    }
}
