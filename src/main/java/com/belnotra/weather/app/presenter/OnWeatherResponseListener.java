/*
 * A callback with one method for each kind of weather response: the full set, the hourly and daily
 * forecast, the current conditions alone, or the alerts alone.
 */
package com.belnotra.weather.app.presenter;

import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;

import java.util.ArrayList;
import java.util.List;

/** Receives the parsed weather responses from {@link WeatherDataInteractor}. */
public interface OnWeatherResponseListener {
    /**
     * This is the only method here that takes the daily forecasts as an ArrayList rather than a
     * List.
     */
    void onWeatherResponseReceived(List<Hourly> todays, List<Hourly> tomorrows, List<Alert> alerts, ArrayList<Daily> dailys, Current current, List<Hourly> hours);

    void onWeatherHourlyDailyForecastReceived(List<Hourly> todays, List<Hourly> tomorrows, List<Hourly> hours, List<Daily> dailies);

    void onWeatherCurrentsResponseReceived(Current current);

    void onWeatherAlertsResponseReceived(List<Alert> alerts);
}
