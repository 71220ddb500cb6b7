package com.belnotra.weather.app.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Weather data API settings, shaped like INTELLICAST plus the api key. BASE_URL is a format
 * string that takes VERSION; SECRET_KEY is sent as clientId and API_KEY as apiKey.
 */
public class WeatherAPIs {

    @SerializedName("BASE_URL")
    @Expose
    private String baseUrl;
    @SerializedName("SECRET_KEY")
    @Expose
    private String secretKey;
    @SerializedName("VERSION")
    @Expose
    private String version;
    @SerializedName("API_KEY")
    @Expose
    private String apiKey;

    public String getBASEURL() {
        return baseUrl;
    }

    public String getSECRETKEY() {
        return secretKey;
    }

    public String getVERSION() {
        return version;
    }

    public String getApiKey() {
        return apiKey;
    }

}
