/*
 * Holds the video stream links: Gson maps the JSON keys "hls" and "youtube" onto two string
 * fields, and either one stays null when its key is absent.
 */
package com.belnotra.weather.app.model.arc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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

    public void setHls(String hls) {
        this.hls = hls;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

}
