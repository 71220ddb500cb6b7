package com.belnotra.weather.app.model.response;

/**
 * Ad targeting keywords from the current weather, e.g. "pop_0", "cond_clear", "temp_gt_60".
 */
public class WeatherAdsCriteria {

    private String precipitation;
    private String skyCondition;
    private String temperature;

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public void setSkyCondition(String skyCondition) {
        this.skyCondition = skyCondition;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
