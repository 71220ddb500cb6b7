package com.belnotra.weather.app.model.menunew;

import com.belnotra.weather.app.model.layers.Map;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the remote config "MENU" array. The screen value is matched against the
 * drawer_*_option strings; map feeds the radar screen and data an app link or web page.
 */
public class MENUNEW {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("screen")
    @Expose
    private String screen;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("adTag")
    @Expose
    private String adTag;
    @SerializedName("map")
    @Expose
    private Map map;
    @SerializedName("data")
    @Expose
    private Data data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdTag() {
        return adTag;
    }

    public Map getMap() {
        return map;
    }

    public Data getData() {
        return data;
    }

}
