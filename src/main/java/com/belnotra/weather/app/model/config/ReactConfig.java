/*
 * Holds settings read from a JSON object or passed in directly: the call letters, the site name,
 * the storm pins title, blurb and short name, and a sandbox flag. The setters let any value be
 * changed after construction.
 */
package com.belnotra.weather.app.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactConfig {

    /**
     * Filled from the "callLetters" key by the JSON constructor, or passed in by the other
     * constructor.
     */
    private String callLetters;
    private String siteName;
    private String stormPinsTitle;
    private String stormPinsBlurb;
    private String stormPinsShortName;
    /**
     * false unless the JSON holds a value that reads as true or the caller passes true.
     */
    private boolean isSandbox;

    public String getCallLetters() {
        return callLetters;
    }

    public void setCallLetters(String callLetters) {
        this.callLetters = callLetters;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getStormPinsTitle() {
        return stormPinsTitle;
    }

    public void setStormPinsTitle(String stormPinsTitle) {
        this.stormPinsTitle = stormPinsTitle;
    }

    public String getStormPinsBlurb() {
        return stormPinsBlurb;
    }

    public void setStormPinsBlurb(String stormPinsBlurb) {
        this.stormPinsBlurb = stormPinsBlurb;
    }

    public boolean isSandbox() {
        return isSandbox;
    }

    public void setSandbox(boolean sandbox) {
        isSandbox = sandbox;
    }

    public String getStormPinsShortName() {
        return stormPinsShortName;
    }

    public void setStormPinsShortName(String stormPinsShortName) {
        this.stormPinsShortName = stormPinsShortName;
    }

    /**
     * opt returns null for a missing key, and String.valueOf turns that into the text "null"
     * rather than a null field. optBoolean yields false when the key is missing or cannot be read
     * as a boolean.
     */
    public ReactConfig(JSONObject object) throws JSONException {
        this.callLetters = String.valueOf(object.opt("callLetters"));
        this.siteName = String.valueOf(object.opt("siteName"));
        this.stormPinsTitle = String.valueOf(object.opt("stormPinsTitle"));
        this.stormPinsBlurb = String.valueOf(object.opt("stormPinsBlurb"));
        this.stormPinsShortName = String.valueOf(object.opt("stormPinsShortName"));
        this.isSandbox = object.optBoolean("isSandbox");
    }

    /**
     * This constructor does not take a short name, so getStormPinsShortName returns null until
     * setStormPinsShortName is called.
     */
    public ReactConfig(String callLetters, boolean isSandbox, String siteName, String stormPinsTitle, String stormPinsBlurb) {
        this.callLetters = callLetters;
        this.isSandbox = isSandbox;
        this.siteName = siteName;
        this.stormPinsTitle = stormPinsTitle;
        this.stormPinsBlurb = stormPinsBlurb;
    }
}
