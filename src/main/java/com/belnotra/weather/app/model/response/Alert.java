/*
 * Holds one alert's ten text values, each with a getter and a setter, and makes equality and
 * hashing cover all ten fields so that equals and hashCode always agree. It is one of the item
 * types of AlertNotificationBase, so it is also Serializable and can share a list with
 * Notification.
 */
package com.belnotra.weather.app.model.response;

import java.util.Objects;

/**
 * A weather alert (watch, warning, advisory) for a location, as parsed from the alerts feed and its details.
 * Two alerts with the same values are equal, so lists can drop duplicates with contains().
 */
public class Alert implements AlertNotificationBase {

    /**
     * Compared like every other field, so two alerts with the same id but a different text or zone
     * are not equal.
     */
    private String alertid;
    private String type;
    private String name;
    private String level;
    private String text;
    private String zone;
    private String formattedText;
    /**
     * The start and expiry times are kept as text; nothing in this class parses or checks them.
     */
    private String startUtc;
    private String expireUtc;
    private String priorityColor;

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

    public String getPriorityColor() {
        return priorityColor;
    }

    public void setPriorityColor(String priorityColor) {
        this.priorityColor = priorityColor;
    }

    @Override
    public boolean equals(Object o) {
        // The same object is equal without comparing any field.
        if (this == o) return true;
        // The instanceof test means an instance of a subclass of Alert can also equal an Alert.
        if (!(o instanceof Alert)) return false;
        Alert alert = (Alert) o;
        // Objects.equals treats two nulls as equal, so two alerts with every field unset are
        // equal.
        return Objects.equals(alertid, alert.alertid) && Objects.equals(type, alert.type)
                && Objects.equals(name, alert.name) && Objects.equals(level, alert.level)
                && Objects.equals(text, alert.text) && Objects.equals(zone, alert.zone)
                && Objects.equals(formattedText, alert.formattedText) && Objects.equals(startUtc, alert.startUtc)
                && Objects.equals(expireUtc, alert.expireUtc) && Objects.equals(priorityColor, alert.priorityColor);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal alerts hash equally. Changing
        // a field after the alert is put in a HashSet leaves it in the wrong bucket.
        return Objects.hash(alertid, type, name, level, text, zone, formattedText, startUtc, expireUtc, priorityColor);
    }
}
