/*
 * Holds one entry of an hourly forecast as plain properties. It also carries itemType,
 * headerTitle, date and shouldSticky, which are set and read independently of the weather values.
 * Two accessor pairs share the single mLocalTime field, and getIconCode turns a missing code into
 * "-1". The headline list grows by one element with each setHourlyHeadline call rather than being
 * replaced.
 */
package com.belnotra.weather.app.model.response;

import android.text.TextUtils;

import com.belronor.wxworks.WxHeadline;

import java.util.ArrayList;

public class Hourly {

    /**
     * Starts at 0, and shouldSticky starts at false, so an entry built without those setters has
     * type 0 and is not sticky.
     */
    private int itemType = 0;

    private String headerTitle;

    private String date;

    private boolean shouldSticky = false;


    private String mClouds;

    private String mDatetime;

    private String mDewPoint;

    private String mFeelsLike;

    private String mIcon;

    private String mPOP;

    private String mPrecipType;

    private String mRelativeHumidity;

    private String mTemperature;

    private String mWindDirection_10m;

    private String mWindSpeed_10m;

    private String mAccumSnowTotal;

    private String mAccumIceTotal;

    private String mAccumRainTotal;

    private String mIconUrl;

    private String iconCode;

    /**
     * WndSpdMph and WndDirCardinal are kept beside mWindSpeed_10m and mWindDirection_10m as
     * independent fields; setting one pair does not update the other.
     */
    private String WndSpdMph;

    private String WndDirCardinal;

    private String sunrise;

    private String skyLong;

    private String visibility;

    private String sunset;

    /**
     * Primitive int, so an unset UV index reads as 0, whereas the String fields read as null.
     */
    private int UvIdx;

    private String UvDescr;

    /**
     * Two accessor pairs reach this field, getmLocalTime/setmLocalTime and
     * getLocalTime/setLocalTime, and both read and write this one field, so a value set through
     * either name is seen through both. It starts at 0, so an unset time reads as 0.
     */
    private int mLocalTime = 0;

    /**
     * Created empty along with the object, so getHourlyHeadline never returns null. The getter
     * hands out this same list, so any change a caller makes to it shows up here.
     */
    private ArrayList<WxHeadline> hourlyHeadline = new ArrayList<>();

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isShouldSticky() {
        return shouldSticky;
    }

    public void setShouldSticky(boolean shouldSticky) {
        this.shouldSticky = shouldSticky;
    }

    public int getmLocalTime() {
        return mLocalTime;
    }

    public void setmLocalTime(int mLocalTime) {
        this.mLocalTime = mLocalTime;
    }


    public String getWndSpdMph() {
        return WndSpdMph;
    }

    public void setWndSpdMph(String wndSpdMph) {
        WndSpdMph = wndSpdMph;
    }


    public String getWndDirCardinal() {
        return WndDirCardinal;
    }


    public void setWndDirCardinal(String wndDirCardinal) {
        WndDirCardinal = wndDirCardinal;
    }


    public String getWindSpeed_10m() {
        return mWindSpeed_10m;
    }

    public void setWindSpeed_10m(String windSpeed_10m) {
        this.mWindSpeed_10m = windSpeed_10m;
    }


    public String getClouds() {
        return mClouds;
    }

    public void setClouds(String clouds) {
        mClouds = clouds;
    }


    public String getTemperature() {
        return mTemperature;
    }

    public void setTemperature(String temperature) {
        mTemperature = temperature;
    }


    public String getDewPoint() {
        return mDewPoint;
    }

    public void setDewPoint(String dewPoint) {
        mDewPoint = dewPoint;
    }


    public String getPrecipType() {
        return mPrecipType;
    }

    public void setPrecipType(String precipType) {
        mPrecipType = precipType;
    }


    public String getPOP() {
        return mPOP;
    }

    public void setPOP(String POP) {
        mPOP = POP;
    }

    public String getDatetime() {
        return mDatetime;
    }

    public void setDatetime(String datetime) {
        this.mDatetime = datetime;
    }

    public String getAccumSnowTotal() {
        return mAccumSnowTotal;
    }

    public void setAccumSnowTotal(String accumSnowTotal) {
        mAccumSnowTotal = accumSnowTotal;
    }

    public String getWindDirection_10m() {
        return mWindDirection_10m;
    }

    public void setWindDirection_10m(String windDirection_10m) {
        mWindDirection_10m = windDirection_10m;
    }


    public String getFeelsLike() {
        return mFeelsLike;
    }

    public void setFeelsLike(String feelsLike) {
        mFeelsLike = feelsLike;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getRelativeHumidity() {
        return mRelativeHumidity;
    }

    public void setRelativeHumidity(String relativeHumidity) {
        mRelativeHumidity = relativeHumidity;
    }


    public String getAccumIceTotal() {
        return mAccumIceTotal;
    }

    public void setAccumIceTotal(String accumIceTotal) {
        mAccumIceTotal = accumIceTotal;
    }


    public String getAccumRainTotal() {
        return mAccumRainTotal;
    }

    public void setAccumRainTotal(String accumRainTotal) {
        mAccumRainTotal = accumRainTotal;
    }


    public int getLocalTime() {
        return mLocalTime;
    }

    public void setLocalTime(int localTime) {
        mLocalTime = localTime;
    }


    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    /**
     * Same rule as Daily.getIconCode: null, "" and the text "null" become "-1", and any other
     * value is returned unchanged.
     */
    public String getIconCode() {
        return TextUtils.isEmpty(iconCode) || TextUtils.equals(iconCode, "null") ? "-1" : iconCode;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    public String getSkyLong() {
        return skyLong;
    }

    public void setSkyLong(String skyLong) {
        this.skyLong = skyLong;
    }

    /**
     * Prints only the temperature, datetime and skyLong, so two entries that differ only in other
     * fields print the same.
     */
    @Override
    public String toString() {
        return "Hourly{" +
                "mTemperature='" + mTemperature + '\'' +
                ", mDatetime='" + mDatetime + '\'' +
                ", skyLong='" + skyLong + '\'' +
                '}';
    }

    public int getUvIdx() {
        return UvIdx;
    }

    public void setUvIdx(int uvIdx) {
        UvIdx = uvIdx;
    }

    public String getUvDescr() {
        return UvDescr;
    }

    public void setUvDescr(String uvDescr) {
        UvDescr = uvDescr;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(final String visibility) {
        this.visibility = visibility;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunrise(final String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(final String sunset) {
        this.sunset = sunset;
    }

    public ArrayList<WxHeadline> getHourlyHeadline() {
        return hourlyHeadline;
    }

    /**
     * Appends rather than replaces, despite the setter name: calling it with headlines A and then
     * B leaves the list as [A, B]. Nothing removes entries, so calling it again with the same
     * headline adds a duplicate, and a null argument is added as a null element.
     */
    public void setHourlyHeadline(WxHeadline hourlyHeadline) {
        this.hourlyHeadline.add(hourlyHeadline);
    }
}
