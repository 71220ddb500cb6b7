package com.belnotra.weather.app.model.response;

/**
 * A weather alert (watch, warning, advisory) for a location, as parsed from the alerts feed and its details.
 */
public class Alert implements AlertNotificationBase {

    private String alertid;
    private String type;
    private String name;
    private String level;
    private String text;
    private String zone;
    private String formattedText;
    private String startUtc;
    private String expireUtc;
    private String mPriorityColor;

    public String getAlertid() {
        return alertid;
    }

    public void setAlertid(String alertid) {
        this.alertid = alertid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getFormattedText() {
        return formattedText;
    }

    public void setFormattedText(String formattedText) {
        this.formattedText = formattedText;
    }

    public String getStartUtc() {
        return startUtc;
    }

    public void setStartUtc(String startUtc) {
        this.startUtc = startUtc;
    }

    public String getExpireUtc() {
        return expireUtc;
    }

    public void setExpireUtc(String expireUtc) {
        this.expireUtc = expireUtc;
    }

    public String getmPriorityColor() {
        return mPriorityColor;
    }

    public void setmPriorityColor(String mPriorityColor) {
        this.mPriorityColor = mPriorityColor;
    }
}
