package com.belnotra.weather.app.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Weather data API settings: INTELLICAST's keys plus the api key. BASE_URL is a format string that
 * takes VERSION; SECRET_KEY is sent as clientId and API_KEY as apiKey.
 */
public class WeatherAPIs extends INTELLICAST {

    @SerializedName("API_KEY")
    @Expose
    private String apiKey;

    public String getApiKey() {
        return apiKey;
    }

}
