/*
 * Holds one row of the home screen list: a view type fixed at construction, plus whichever payload
 * that row needs, such as current conditions, a video item, a live stream asset, alerts or
 * headlines. Callers fill in only the payload that fits the type. The other payload fields stay
 * null, except the headline list, which starts out empty.
 */
package com.belnotra.weather.app.model;

import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.MetVideo.Item;
import com.belnotra.weather.app.model.wlivestream.Asset;
import com.belronor.wxworks.WxHeadline;

import java.util.ArrayList;
import java.util.List;

public class HomeViewTypeModel {
    /**
     * Row type codes for the home list. The codes must stay distinct, and each of the three banner
     * ad positions has its own code.
     */
    public static final int CURRENT_WEATHER_TYPE = 0;
    public static final int MET_UPDATE_TYPE = 1;
    public static final int TODAY_WEATHER_FORECAST_TYPE = 2;
    public static final int LIVE_RADAR_TYPE = 3;
    public static final int ADAPTIVE_BANNER_AD_TYPE_POS1 = 4;
    public static final int HEADLINES_TYPE = 5;
    public static final int LIVE_STREAM_TYPE = 6;
    public static final int HIGHEST_PRIORITY_HEADLINES_TYPE = 7;
    public static final int NEXT_FIVE_DAYS_TYPE = 9;
    public static final int ADAPTIVE_BANNER_AD_TYPE_POS2 = 10;
    public static final int ADAPTIVE_BANNER_AD_TYPE_POS3 = 11;
    public static final int CONTENT_CARD_TYPE = 12;


    private Asset asset;
    private Current current;
    /**
     * Set only by the constructor, because the class has no setter for it.
     */
    private int type;
    private String text;
    private Item metVideoItem;
    private int data;
    private List<AlertNotificationBase> completeAlerts;
    /**
     * Starts as an empty list, so getWxHeadlinesList returns null only if a caller has passed null
     * to the setter.
     */
    private ArrayList<WxHeadline> wxHeadlinesList=new ArrayList<>();

    public HomeViewTypeModel(int type) {
        this.type = type;
    }

    public Asset getAsset() {
        return asset;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    public void setCurrent(Current current) {
        this.current = current;
    }

    public Current getCurrent() {
        return current;
    }

    public int getType() {
        return type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Item getMetVideoItem() {
        return metVideoItem;
    }

    public void setMetVideoItem(Item metVideoItem) {
        this.metVideoItem = metVideoItem;
    }

    public List<AlertNotificationBase> getCompleteAlerts() {
        return completeAlerts;
    }

    public void setCompleteAlerts(List<AlertNotificationBase> completeAlerts) {
        this.completeAlerts = completeAlerts;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show through.
     */
    public void setWxHeadlinesList(ArrayList<WxHeadline> wxHeadlinesList) {
        this.wxHeadlinesList = wxHeadlinesList;
    }

    public ArrayList<WxHeadline> getWxHeadlinesList() {
        return wxHeadlinesList;
    }
}
