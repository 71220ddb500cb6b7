package com.belnotra.weather.app.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson maps the upper-case JSON keys onto fields with lower camel-case names.
 */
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

    public String getBASEURL() {
        return baseUrl;
    }

    public void setBASEURL(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getSECRETKEY() {
        return secretKey;
    }

    public void setSECRETKEY(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getVERSION() {
        return version;
    }

    public void setVERSION(String version) {
        this.version = version;
    }

}
