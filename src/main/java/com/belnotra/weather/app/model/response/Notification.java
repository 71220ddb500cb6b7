/*
 * A plain holder of a station notification's fields, filled through setters. Through
 * AlertNotificationBase it is Serializable and can sit in the same list as Alert. Unlike Alert, it
 * does not override equals or hashCode, so two notifications with the same values are still
 * distinct objects.
 */
package com.belnotra.weather.app.model.response;

/**
 * The station's notification ("notification" object of the station feed). startTime is in
 * epoch seconds; formattedText is HTML.
 */
public class Notification implements AlertNotificationBase {

    private String text;
    private String image;
    private String met;
    /**
     * active, pushSent, id and callletters can only be written here, because none of them has a
     * getter.
     */
    private boolean active;
    private String banner;
    private String id;
    private String formattedText;
    private String notification;
    private boolean pushSent;
    private String endTime;
    private String callletters;
    /**
     * Kept as text. WeatherUtility.calculateTimeDifference multiplies it by 1000, so "1700000000"
     * becomes 1700000000000 ms. That method returns "" when the text is null or not a whole
     * number.
     */
    private String startTime;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMet() {
        return met;
    }

    public void setMet(String met) {
        this.met = met;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFormattedText() {
        return formattedText;
    }

    public void setFormattedText(String formattedText) {
        this.formattedText = formattedText;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setPushSent(boolean pushSent) {
        this.pushSent = pushSent;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setCallletters(String callletters) {
        this.callletters = callletters;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
