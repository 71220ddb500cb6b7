/*
 * Process-wide singleton holding in-memory state that screens share: headlines, the home activity,
 * the data presenter, SDK keys, alert and ad criteria, video and livestream items, the radar
 * selection and location-handling flags. Only creation is synchronized; every getter and setter is
 * a plain field read or write. Nothing is persisted, so values last only for the life of the
 * process. The storm-pin position is not stored here but read from WeatherAppApplication on each
 * call.
 */
package com.belnotra.weather.app.common;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.MetVideo.MetVideoItems;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.model.response.WeatherAdsCriteria;
import com.belnotra.weather.app.model.wlivestream.WLivestream;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belronor.wxworks.WxHeadline;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Shared resources within whole application
 */

public class SharedResources {

    private static SharedResources instance;

    private ArrayList<WxHeadline> wxHeadlinesList;
    /**
     * A strong reference: whatever activity is set stays reachable from this singleton until
     * another is set or null is passed.
     */
    private MainActivity homeActivity;
    private String timeZone;
    private WeatherDataPresenter weatherDataPresenter;
    private String carnivalSDKKey;
    private String revealSDKKey;
    private MetVideoItems metVideoItems;
    private boolean locationFallback;
    private String stormPinsHeaderTitle;
    private WSIPushAlertDetails wsiPushAlertDetails;
    private WeatherAdsCriteria weatherAdsCriteria;
    private WxHeadline highestPriorityHeadline;
    private AlertNotificationBase notification;
    /**
     * Starts true, so the dialog is due until some caller sets it to false.
     */
    private boolean isLocationDialogToBeShown = true;
    private WLivestream wLivestream;
    /**
     * Defaults to 0 until setSelectedRadarPos is called.
     */
    private int selectedRadarPos;
    private String lastHitWeatherURI;

    private SharedResources() {
        // Captured once, as the default zone's ID (such as "America/Chicago"). Later changes to the
        // device zone are not picked up.
        timeZone = TimeZone.getDefault().getID();
    }

    /**
     * Despite its name, returns the same object on every call after the first; the class lock
     * keeps two threads racing on the first call from creating two instances.
     */
    public static SharedResources newInstance() {
        synchronized (SharedResources.class) {
            if (null == instance) {
                instance = new SharedResources();
            }
            return instance;
        }
    }

    public boolean isLocationDialogToBeShown() {
        return isLocationDialogToBeShown;
    }

    public void setLocationDialogToBeShown(boolean locationDialogToBeShown) {
        isLocationDialogToBeShown = locationDialogToBeShown;
    }

    public MainActivity getHomeActivity() {
        return homeActivity;
    }

    public void setHomeActivity(MainActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Takes no argument and replaces the captured device zone ID with "GMT"; since the constructor
     * runs only once, the earlier zone cannot be restored through this class.
     */
    public void setTimeZone() {
        this.timeZone = "GMT";
    }

    public String getCarnivalSDKKey() {
        return carnivalSDKKey;
    }

    public void setCarnivalSDKKey(String carnivalSDKKey) {
        this.carnivalSDKKey = carnivalSDKKey;
    }

    public String getRevealSDKKey() {
        return revealSDKKey;
    }

    /**
     * Package-private, so only classes in this package can set the key, though any class can read
     * it.
     */
    void setRevealSDKKey(String revealSDKKey) {
        this.revealSDKKey = revealSDKKey;
    }

    public WSIPushAlertDetails getWsiPushAlertDetails() {
        return wsiPushAlertDetails;
    }

    public void setWsiPushAlertDetails(WSIPushAlertDetails wsiPushAlertDetails) {
        this.wsiPushAlertDetails = wsiPushAlertDetails;
    }

    public WeatherAdsCriteria getWeatherAdsCriteria() {
        return weatherAdsCriteria;
    }

    public void setWeatherAdsCriteria(WeatherAdsCriteria weatherAdsCriteria) {
        this.weatherAdsCriteria = weatherAdsCriteria;
    }

    public MetVideoItems getMetVideoItems() {
        return metVideoItems;
    }

    public void setMetVideoItems(MetVideoItems metVideoItems) {
        this.metVideoItems = metVideoItems;
    }

    /**
     * Built fresh on each call from WeatherAppApplication's current selected coordinates, so it
     * follows location changes; LatLng clamps latitude to ±90 and wraps longitude, so 190 becomes
     * -170.
     */
    public LatLng getLatLngForStormPins() {
        double lat = WeatherAppApplication.getInstance().getmCurrentSetectedLat();
        double lng = WeatherAppApplication.getInstance().getmCurrentSetectedLon();
        return new LatLng(lat, lng);
    }

    public String getStormPinsHeaderTitle() {
        return stormPinsHeaderTitle;
    }

    public void setStormPinsHeaderTitle(String stormPinsHeaderTitle) {
        this.stormPinsHeaderTitle = stormPinsHeaderTitle;
    }

    public boolean isLocationFallback() {
        return locationFallback;
    }

    public void setLocationFallback(boolean locationFallback) {
        this.locationFallback = locationFallback;
    }

    public WeatherDataPresenter getWeatherDataPresenter() {
        return weatherDataPresenter;
    }

    public void setWeatherDataPresenter(WeatherDataPresenter weatherDataPresenter) {
        this.weatherDataPresenter = weatherDataPresenter;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later changes to that list show through
     * getWxHeadlinesList.
     */
    public void setHeadlineData(ArrayList<WxHeadline> wxHeadlineList) {
        this.wxHeadlinesList = wxHeadlineList;
    }

    public ArrayList<WxHeadline> getWxHeadlinesList() {
        return wxHeadlinesList;
    }

    public WxHeadline getHighestPriorityHeadline() {
        return highestPriorityHeadline;
    }

    public void setHighestPriorityHeadline(WxHeadline highestPriorityHeadline) {
        this.highestPriorityHeadline = highestPriorityHeadline;
    }

    public AlertNotificationBase getNotification() {
        return notification;
    }

    public void setNotification(AlertNotificationBase notification) {
        this.notification = notification;
    }

    public WLivestream getwLivestream() {
        return wLivestream;
    }

    public void setwLivestream(WLivestream wLivestream) {
        this.wLivestream = wLivestream;
    }

    /**
     * Any int is accepted, including negatives; each call is also written to the debug log.
     */
    public void setSelectedRadarPos(int selectedRadarPos) {
        this.selectedRadarPos = selectedRadarPos;
        Log.d("selectedRadarPos", "setSelectedRadarPos: " + selectedRadarPos);
    }

    public int getSelectedRadarPos() {
        return selectedRadarPos;
    }

    public String getLastHitWeatherURI() {
        return lastHitWeatherURI;
    }

    public void setLastHitWeatherURI(String lastHitWeatherURI) {
        this.lastHitWeatherURI = lastHitWeatherURI;
    }
}
