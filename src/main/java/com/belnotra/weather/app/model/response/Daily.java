/*
 * Holds one day of forecast as plain properties, including nested Ranges and Summaries objects and
 * a list of WxHeadline items, all set and read through accessors. Only getIconCode does any work,
 * turning a missing icon code into "-1". Everything else is stored and returned as given, so null
 * means the value was never set.
 */
package com.belnotra.weather.app.model.response;

import android.text.TextUtils;

import com.belronor.wxworks.WxHeadline;

import java.util.ArrayList;

public class Daily {

    private Ranges mRanges;
    private String mEnd;
    private String mStart;
    private String mDayname;
    private String date;
    private String mIconUrl;
    private String maxTemp;
    private String minTemp;
    private String POP;
    private String Sunrise;
    private String Sunset;
    private String skyText;
    private String iconCode;
    /**
     * mRanges and mSummaries hold nested objects by reference; they are null until their setters
     * run, so reading into them needs a null check.
     */
    private Summaries mSummaries;
    private String moonPhase;

    private String phraseDay;

    private String phraseNight;
    /**
     * The list reference is stored as given and returned as is, so the caller that set it and any
     * caller that reads it share one list. It stays null until setHeadline is called, unlike
     * Hourly, which starts with an empty list and appends to it.
     */
    private ArrayList<WxHeadline> headline;

    public String getDayname() {
        return mDayname;
    }

    public void setDayname(String dayname) {
        mDayname = dayname;
    }

    public String getEnd() {
        return mEnd;
    }

    public void setEnd(String end) {
        mEnd = end;
    }

    public Ranges getRanges() {
        return mRanges;
    }

    public void setRanges(Ranges ranges) {
        mRanges = ranges;
    }

    public String getStart() {
        return mStart;
    }

    public void setStart(String start) {
        mStart = start;
    }

    public Summaries getSummaries() {
        return mSummaries;
    }

    public void setSummaries(Summaries summaries) {
        mSummaries = summaries;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }


    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getPOP() {
        return POP;
    }

    public void setPOP(String POP) {
        this.POP = POP;
    }

    public String getPhraseDay() {
        return phraseDay;
    }

    public void setPhraseDay(String phraseDay) {
        this.phraseDay = phraseDay;
    }

    /**
     * Example: null, "" and the four-letter text "null" all come back as "-1", while "32" comes
     * back as "32". The string comparison catches the text "null" separately from a real null, so
     * callers always get a non-null result.
     */
    public String getIconCode() {
        return TextUtils.isEmpty(iconCode) || TextUtils.equals(iconCode, "null") ? "-1" : iconCode;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    public String getSunrise() {
        return Sunrise;
    }

    public void setSunrise(String sunrise) {
        Sunrise = sunrise;
    }

    public String getSunset() {
        return Sunset;
    }

    public void setSunset(String sunset) {
        Sunset = sunset;
    }

    public String getSkyText() {
        return skyText;
    }

    public void setSkyText(String skyText) {
        this.skyText = skyText;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMoonPhase(String moonPhase) {
        this.moonPhase = moonPhase;
    }

    public String getMoonPhase() {
        return moonPhase;
    }

    public String getPhraseNight() {
        return phraseNight;
    }

    public void setPhraseNight(String phraseNight) {
        this.phraseNight = phraseNight;
    }


    public void setHeadline(ArrayList<WxHeadline> headline) {
        this.headline = headline;
    }

    public ArrayList<WxHeadline> getHeadline() {
        return headline;
    }
}
