package com.belnotra.weather.app.presenter;

/** Told by {@link WeatherDataPresenter} when new forecast or alert data is available. */
public interface WeatherDataRequesters {
    void onWeatherHourlyReceived();

    void onWeatherAlertsReceived();
}
