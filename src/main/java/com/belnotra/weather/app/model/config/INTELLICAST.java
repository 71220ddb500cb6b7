/*
 * Gson maps the JSON keys BASE_URL, SECRET_KEY and VERSION onto three string fields with plain
 * getters and setters. Any key missing from the input leaves its field null, and nothing here
 * checks the values.
 */
package com.belnotra.weather.app.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class INTELLICAST {

    @SerializedName("BASE_URL")
    @Expose
    private String baseUrl;
    @SerializedName("SECRET_KEY")
    @Expose
    private String secretKey;
    @SerializedName("VERSION")
    @Expose
    private String version;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
