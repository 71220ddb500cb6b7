/*
 * Holds one content card's title, description, image path and content URL as plain mutable fields.
 * Each field starts as an empty string, so a getter on a card whose setters were never called
 * returns "" rather than null.
 */
package com.belnotra.weather.app.util;

/** A Braze content card shown in the home screen's in-app messages. */
public class BrazeContentCard {
    private String title = "";
    private String description = "";
    private String imagePath = "";
    private String contentUrl = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * The getter is named getContentURL and the setter setContentUrl; callers must use each name
     * exactly as written.
     */
    public String getContentURL() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
