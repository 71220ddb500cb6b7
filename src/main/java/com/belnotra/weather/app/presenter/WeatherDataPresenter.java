/*
 * Holds the latest weather data as one shared presenter and passes fetch requests to a
 * WeatherDataInteractor that calls back into it. Currents are stored silently; the forecast
 * callback stores the hour and day lists and notifies both registered requesters; the alerts
 * callback notifies only the main one. Stored results also refresh the ad targeting keywords kept
 * in SharedResources. Getters return the stored lists themselves, so readers see the same lists
 * the callbacks received.
 */
package com.belnotra.weather.app.presenter;

import android.content.Context;
import android.location.Location;

import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.response.WeatherAdsCriteria;

import java.util.ArrayList;
import java.util.List;

public class WeatherDataPresenter implements OnWeatherResponseListener{

    /**
     * Created lazily under the class lock in newInstance. Constructing it also builds its
     * interactor, with the presenter as the listener.
     */
    public static WeatherDataPresenter instance;
    private final WeatherDataInteractor mWeatherDataInteractor = new WeatherDataInteractor(this);
    private List<Hourly> todays = new ArrayList<>();
    private List<Hourly> tomorrows = new ArrayList<>();
    private List<Alert> alerts = new ArrayList<>();
    private Current current;
    private List<Hourly> hourlies = new ArrayList<>();
    private List<Daily> dailys = new ArrayList<>();
    private WeatherDataRequesters mWeatherDataRequesters;
    private WeatherDataRequesters mWeatherWidgetDataRequesters;
    private WeatherDataPresenter() {
    }

    public static WeatherDataPresenter newInstance() {
        synchronized (WeatherDataPresenter.class) {
            if (instance == null) {
                instance = new WeatherDataPresenter();
            }
            return instance;
        }
    }

    public void fetchData(Location alertLocationInput) {
        mWeatherDataInteractor.fetchData(alertLocationInput);
    }

    public void fetchData() {
        mWeatherDataInteractor.fetchData();
    }

    public void fetchDataWidget(Context context, Location alertLocationInput) {
        mWeatherDataInteractor.fetchDataWidget(context, alertLocationInput);
    }

    @Override
    public void onWeatherResponseReceived(List<Hourly> todays, List<Hourly> tomorrows, List<Alert> alerts, ArrayList<Daily> dailys, Current current, List<Hourly> hours) {
        this.todays = todays;
        this.tomorrows = tomorrows;
        this.alerts = alerts;
        this.dailys = dailys;
        this.current = current;
        parseWeatherAdsCriteria(todays, current);
    }

    @Override
    public void onWeatherHourlyDailyForecastReceived(List<Hourly> todays, List<Hourly> tomorrows, List<Hourly> hours, List<Daily> dailies){
            // Relies on current having been set by the currents callback first, which the
            // interactor does within the same daily reply.
            this.hourlies = hours;
            this.todays = todays;
            this.tomorrows = tomorrows;
            this.dailys = dailies;
        parseWeatherAdsCriteria(todays, current);
        //This will get called for hourly data
        if(mWeatherDataRequesters!=null)
            mWeatherDataRequesters.onWeatherHourlyReceived();
        if(mWeatherWidgetDataRequesters!=null){
            mWeatherWidgetDataRequesters.onWeatherHourlyReceived();
        }
    }

    @Override
    public void onWeatherCurrentsResponseReceived(Current current){
        this.current = current;

    }

    @Override
    public void onWeatherAlertsResponseReceived(List<Alert> alerts){
        this.alerts = alerts;
        // Only the main requester is notified about alerts; the widget requester is not.
        if(mWeatherDataRequesters!=null)
            mWeatherDataRequesters.onWeatherAlertsReceived();
    }

    /**
     * Any failure, such as an empty today list, a null current or a non-integer value, sets the
     * criteria to null instead of leaving older criteria in place.
     */
    private void parseWeatherAdsCriteria(List<Hourly> todays, Current current){
        try{
            WeatherAdsCriteria weatherAdsCriteria = new WeatherAdsCriteria();
            String pop = todays.get(0).getPOP();
            String temperature = current.getTemperature();
            String skyCondition = current.getSkyConditions();
            weatherAdsCriteria.setPrecipitation(getPopKeyword(pop));
            weatherAdsCriteria.setSkyCondition(getSkyConditionKeyword(skyCondition));
            weatherAdsCriteria.setTemperature(getTemperatureKeyword(temperature));
            SharedResources.newInstance().setWeatherAdsCriteria(weatherAdsCriteria);
        }catch (Exception ex){
            SharedResources.newInstance().setWeatherAdsCriteria(null);
        }
    }

    /**
     * Integer.valueOf throws on values such as "72.5", and the caller catches that. The narrowest
     * band wins: 30 gives "temp_lte_32", 65 gives "temp_gt_60", and 33 to 60 give "".
     */
    private String getTemperatureKeyword(String temperature){
        Integer temp = Integer.valueOf(temperature);
        String tempType = "";
        if(temp < 10){
            tempType = "temp_lt_10";
        } else if(temp < 20){
            tempType = "temp_lt_20";
        } else if(temp <= 32){
            tempType = "temp_lte_32";
        } else if(temp > 90){
            tempType = "temp_gt_90";
        } else if(temp > 80){
            tempType = "temp_gt_80";
        } else if(temp > 70){
            tempType = "temp_gt_70";
        } else if(temp > 60){
            tempType = "temp_gt_60";
        }
        return tempType;
    }

    /**
     * Matching is a case-sensitive substring search, checked in order. So "partly cloudy" gives
     * "cond_rain", text containing both "rain" and "storm" also gives "cond_rain", and text
     * matching nothing gives an empty keyword.
     */
    private String getSkyConditionKeyword(String skyCondition){
        String skyType = "";
        if(skyCondition.contains("clear")){
            skyType = "cond_clear";
        } else if(skyCondition.contains("cloud") || skyCondition.contains("rain")){
            skyType = "cond_rain";
        } else if(skyCondition.contains("storm")){
            skyType = "cond_storm";
        }
        return skyType;
    }

    /**
     * 0 gives "pop_0", any value below 20 (including negatives) gives "pop_lt_20", above 50 gives
     * "pop_gt_50", and 20 to 50 gives an empty keyword. A non-integer string throws
     * NumberFormatException, which the caller handles.
     */
    private String getPopKeyword(String pop){
        int popPercent = Integer.parseInt(pop);
        String popType = "";
        if(popPercent == 0){
            popType = "pop_0";
        } else if(popPercent < 20){
            popType = "pop_lt_20";
        } else if(popPercent > 50){
            popType = "pop_gt_50";
        }
        return popType;
    }

    /**
     * Returns the stored list itself, not a copy. Before any forecast arrives it is an empty list.
     */
    public List<Hourly> getTodayHourlies(){
        return todays;
    }

    public List<Hourly> getTomorrowHourlies(){
        return tomorrows;
    }
    public List<Hourly> getHourlies(){
        return hourlies;
    }
    public List<Alert> getSortedNotificationAlerts() {
        return alerts;
    }

    /**
     * Replaces the current used by the next ad criteria computation but does not refresh the
     * criteria now.
     */
    public void setCurrent(Current current){
       this.current=current;
    }
    public Current getCurrent(){
        return current;
    }
    public List<Daily> getDailies(){
        return dailys;
    }
    /**
     * There is a single slot for this requester, so setting it again replaces the earlier one, and
     * null turns off notification.
     */
    public void setWeatherDataRequesters(WeatherDataRequesters weatherDataRequesters) {
        this.mWeatherDataRequesters = weatherDataRequesters;
    }
    public void setWeatherDataWidgetRequesters(WeatherDataRequesters weatherWidgetDataRequesters){
        this.mWeatherWidgetDataRequesters = weatherWidgetDataRequesters;
    }
}
