/*
 * Loads weather for one location as a chain of Volley GET requests and hands the results to an
 * OnWeatherResponseListener. A fetch first computes geocodeValue, a "lat,lon" string that every
 * URL builder appends, and then requests currents. The currents reply starts the alerts and hourly
 * requests, and the hourly reply starts the daily request. Current, hourly and daily results
 * collect in the shared newResponse, and only the daily reply delivers them: currents first, then
 * the today, tomorrow and full hourly lists plus the dailies. Alerts are delivered on their own as
 * soon as they arrive, so they may come before or after the forecast.
 */
package com.belnotra.weather.app.presenter;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.config.WeatherAPIs;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.presenter.parser.WeatherParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Serves as the error listener for every request it queues. Each stage is queued only from the
 * previous stage's success callback, so a failed request ends the chain and later stages are never
 * requested.
 */
class WeatherDataInteractor implements Response.Listener<String>, Response.ErrorListener {

    private final OnWeatherResponseListener onResponseListener;
    /**
     * Accumulates current, hourlies and dailies across the chain. One instance is reused for every
     * fetch, so values from an earlier fetch remain until a later reply overwrites them.
     */
    private com.belnotra.weather.app.model.response.Response newResponse = new com.belnotra.weather.app.model.response.Response();
    private final Context context =WeatherAppApplication.getInstance().getApplicationContext();
    /**
     * Set by each fetch entry point before the first request is queued. The URL builders read it
     * when each stage is queued, not when the fetch started, so a new fetch also changes the URLs
     * of stages queued afterwards.
     */
    StringBuilder geocodeValue;
    private WeatherAppApplication weatherAppApplication;
    WeatherDataInteractor(OnWeatherResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
        this.weatherAppApplication = WeatherAppApplication.getInstance();
    }

    /**
     * Fetches currents, alerts, hourly and daily data for the searched, current or default location.
     */
    void fetchData() {
        // Passing null lets getGeoCodeValue choose the searched-city, device or default
        // coordinates.
        geocodeValue = getGeoCodeValue(null);
        fetchCurrents(null);

    }

    private void fetchHourlyData(final Location location){
        StringRequest hourlyRequest = new StringRequest(Request.Method.GET, getHourlyFullUrl(location), new Response.Listener<String>() {
            @Override
            public void onResponse(String hourlyResponse) {
                // Hourlies are stored before the daily request is queued, so the daily callback
                // can split them into today and tomorrow.
                List<Hourly> hourlies= new WeatherParser().getHourlies(hourlyResponse);
                newResponse.setHourlies(hourlies);

                fetchDailyData(location);
            }
        }, this);
        VolleyHelper.getInstance(context).getRequestQueue().add(hourlyRequest);
    }

    private void fetchDailyData(final Location location){
        StringRequest dailyRequest = new StringRequest(Request.Method.GET, getDailyFullUrl(location), new Response.Listener<String>() {
            @Override
            public void onResponse(String dailyResponse) {
                List<Daily> dailyList= new WeatherParser().getDailies(dailyResponse);
                newResponse.setDailies(dailyList);
                // The today, tomorrow and full lists share the same Hourly objects, and each
                // builder sets the local hour on them from the parsed datetime.
                List<Hourly> todays=makeTodayData(newResponse.getHourlies());
                List<Hourly> tomorrows=makeTomorrowData(newResponse.getHourlies());
                List<Hourly> hourlies=makeHourlyData(newResponse);
                //        Set selected city as mCurrentSelectedCity
                try{
                    // Fills the selected city name from the device location only when none is set
                    // yet. Any exception here is printed and does not stop the callbacks below.
                    if(WeatherAppApplication.getInstance()!=null) {
                        if(TextUtils.isEmpty(WeatherAppApplication.getInstance().getmCurrentSelectedCity())) {
                            String cityName =  CustomLocationManager.getInstance().getCity(weatherAppApplication.getApplicationContext(), CustomLocationManager.getInstance().getCurrentLocation() , "MAIN");
                            WeatherAppApplication.getInstance().setmCurrentSelectedCity(cityName);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // Currents are delivered before the forecast because the presenter's forecast
                // handler reads the stored current when it derives its ad criteria.
                onResponseListener.onWeatherCurrentsResponseReceived(newResponse.getCurrent());
                onResponseListener.onWeatherHourlyDailyForecastReceived(todays,tomorrows,hourlies, dailyList);

            }
        }, this);
        VolleyHelper.getInstance(context).getRequestQueue().add(dailyRequest);
    }

    /**
     * Formats the version into the base URL pattern, then appends the daily path, the coordinates,
     * fixed format, units and language parameters, and the client id and API key. It returns an
     * empty string when no API configuration is available.
     */
    private String getDailyFullUrl(Location alertLocationInput) {
        StringBuilder request = new StringBuilder();
        WeatherAPIs weatherAPIS = WeatherUtility.getWeatherAPIS();
        if(weatherAPIS != null) {
            request.append(String.format(weatherAPIS.getBaseUrl(), weatherAPIS.getVersion()));
            request.append(context.getString(R.string.weather_wsi_daily_api_path));
            request.append(geocodeValue);
            request.append("&format=json&units=e&language=en-US");
            request.append("&clientId=");
            request.append(weatherAPIS.getSecretKey());
            request.append("&apiKey=");
            request.append(weatherAPIS.getApiKey());
        }
        return request.toString();
    }

    /**
     * Same layout as getDailyFullUrl, but with the hourly path.
     */
    private String getHourlyFullUrl(Location alertLocationInput) {
        StringBuilder request = new StringBuilder();
        WeatherAPIs weatherAPIS = WeatherUtility.getWeatherAPIS();
        if(weatherAPIS != null) {
            request.append(String.format(weatherAPIS.getBaseUrl(), weatherAPIS.getVersion()));
            request.append(context.getString(R.string.weather_wsi_hourly_api_path));
            request.append(geocodeValue);
            request.append("&format=json&units=e&language=en-US");
            request.append("&clientId=");
            request.append(weatherAPIS.getSecretKey());
            request.append("&apiKey=");
            request.append(weatherAPIS.getApiKey());
        }
        return request.toString();
    }


    /**
     * Picks coordinates in this order: an explicit location; the searched city's coordinates when
     * search is enabled; otherwise the device location, unless it is null or push alert details
     * exist, in which case the app defaults are used; finally, in that last branch, an alert
     * location from the push details replaces whatever was chosen. Latitude and longitude are
     * joined by a comma, so 40.7 and -74.0 give "40.7,-74.0".
     */
    private StringBuilder getGeoCodeValue(Location alertLocationInput){
        StringBuilder request = new StringBuilder();
        Location currentLocation = CustomLocationManager.getInstance().getCurrentLocation();
        if(alertLocationInput != null){
            request.append(alertLocationInput.getLatitude());
            request.append(",");
            request.append(alertLocationInput.getLongitude());
        }else{
            if(WeatherAppApplication.getInstance().isSerachEnabled()) {
                //get click address from select city
                request.append(WeatherAppApplication.getInstance().getmCurrentSetectedLat());
                request.append(",");
                request.append(WeatherAppApplication.getInstance().getmCurrentSetectedLon());
            }else{
                WSIPushAlertDetails wsiPushAlertDetails = SharedResources.newInstance().getWsiPushAlertDetails();

                // When push alert details are present, this branch appends the default coordinates
                // even if a device location is known, before the alert location check below.
                if (currentLocation != null && wsiPushAlertDetails == null) {
                    request.append(currentLocation.getLatitude());
                    request.append(",");
                    request.append(currentLocation.getLongitude());
                } else {
                    request.append(weatherAppApplication.getDefaultLat());
                    request.append(",");
                    request.append(weatherAppApplication.getDefaultLon());
                    Location location = new Location("");
                    location.setLatitude(weatherAppApplication.getDefaultLat());
                    location.setLongitude(weatherAppApplication.getDefaultLon());
                }
                // If the push details carry no alert location, the coordinates appended above are
                // kept.
                if (wsiPushAlertDetails != null && wsiPushAlertDetails.getAlertLocation() != null) {
                    Log.e("widget","alertLocation1");
                    Location alertLocation = wsiPushAlertDetails.getAlertLocation();
                    // the alert location replaces the default coordinates
                    request.setLength(0);
                    request.append(alertLocation.getLatitude());
                    request.append(",");
                    request.append(alertLocation.getLongitude());
                }
            }
        }
        return request;

    }

    /**
     * First stage of the chain. Its success callback stores the current conditions and queues
     * alerts and hourly together, so those two replies can arrive in either order.
     */
    private void fetchCurrents(final Location location) {
        StringRequest weatherRequest = new StringRequest(Request.Method.GET, getCurrentsUrl(location), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Current current=new WeatherParser().parseCurrentData(response);
                newResponse.setCurrent(current);
                fetchAlerts(null);
                fetchHourlyData(location);
            }
        }, this);
        VolleyHelper.getInstance(context).getRequestQueue().add(weatherRequest);
    }
    /**
     * Unlike the other builders, it also requires a non-null base URL, omits the client id, and
     * records the final URL in SharedResources. With no usable configuration it returns an empty
     * string and records nothing.
     */
    private String getCurrentsUrl(Location alertLocationInput) {
        StringBuilder request = new StringBuilder();
        WeatherAPIs weatherAPIS = WeatherUtility.getWeatherAPIS();

        if(weatherAPIS != null && weatherAPIS.getBaseUrl() != null) {
            request.append(String.format(weatherAPIS.getBaseUrl(), weatherAPIS.getVersion()));
            request.append(context.getString(R.string.weather_wsi_current_api_path));

            request.append(geocodeValue);
            request.append("&format=json&units=e&language=en-US");
            request.append("&apiKey=");
            request.append(weatherAPIS.getApiKey());
            SharedResources.newInstance().setLastHitWeatherURI(request.toString());
        }
        return request.toString();
    }

    private void fetchAlerts(final Location location){
        StringRequest alertsRequest = new StringRequest(Request.Method.GET, getAlertsUrl(location), new Response.Listener<String>() {
            @Override
            public void onResponse(String alertResponse) {
                    // Alerts go straight to the listener unfiltered and are not stored in
                    // newResponse.
                    List<Alert> alerts= new WeatherParser().parseAlerts(alertResponse);
                    onResponseListener.onWeatherAlertsResponseReceived(alerts);
            }
        }, this);
        VolleyHelper.getInstance(context).getRequestQueue().add(alertsRequest);
    }

    /**
     * Same layout as the other builders, using the alert path with no units parameter and no
     * client id.
     */
    private String getAlertsUrl(Location alertLocationInput) {
        StringBuilder request = new StringBuilder();
        WeatherAPIs weatherAPIS = WeatherUtility.getWeatherAPIS();

        if(weatherAPIS != null) {
            request.append(String.format(weatherAPIS.getBaseUrl(), weatherAPIS.getVersion()));
            request.append(context.getString(R.string.weather_wsi_alert_api_path));
            request.append(geocodeValue);

            request.append("&format=json&language=en-US");

            request.append("&apiKey=");
            request.append(weatherAPIS.getApiKey());
        }
        return request.toString();
    }

    /**
     * A non-null location overrides the searched, device and default coordinates.
     */
    void fetchData(Location alertLocationInput) {
        geocodeValue = getGeoCodeValue(alertLocationInput);
        fetchCurrents(alertLocationInput);

    }

    /**
     * Runs the same coordinate selection and request chain as fetchData(Location).
     */
    void fetchDataWidget(Context context, Location alertLocationInput) {
        geocodeValue = getGeoCodeValue(alertLocationInput);
        fetchCurrents(alertLocationInput);

    }
    /**
     * Callback method that an error has been occurred with the
     * provided error code and optional user-readable message.
     *
     * @param error error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Only logs the error. The listener is not told, so the data it holds stays as it was.
        Log.e("widget","onError called"+ error.toString());

    }

    /**
     * Called when a response is received.
     *
     * @param xml response body
     */
    @Override
    public void onResponse(String xml) {
        com.belnotra.weather.app.model.response.Response weatherResponse;
        try {
            // Parses the body as XML into a Response and builds the hourly, today, tomorrow and
            // filtered alert lists from it. Any exception is printed.
            weatherResponse = (com.belnotra.weather.app.model.response.Response) new WeatherParser().parseXml(xml);
            if (weatherResponse != null) {
                List<Hourly> hours = makeHourlyData(weatherResponse);
                List<Hourly> todayData = makeTodayData(hours);
                List<Hourly> tomorrowData = makeTomorrowData(hours);
                List<Alert> alertSorted = sortAlerts(weatherResponse);

            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Collects the current day's hours from the start of the list and stops at the first midnight
     * once something has been collected. Each datetime is parsed with the format from
     * WeatherUtility.chooseDateFormat(0) in the device time zone. For example, hours 22, 23, 0, 1
     * give [22, 23], while a list starting 0, 1, 2 skips the leading midnight and keeps 1, 2 and
     * so on up to the next midnight. An unparseable datetime leaves the hour at -1, so that entry
     * is neither added nor ends the loop.
     */
    private List<Hourly> makeTodayData(List<Hourly> hours) {
        List<Hourly> todayData = new ArrayList<>();
        if (hours != null && !hours.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            for (Hourly hour : hours) {
                if (hour != null) {
                    // A new formatter is built for each hour, while the one calendar is reused and
                    // reset by setTime on every parsed hour.
                    SimpleDateFormat formatter = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), java.util.Locale.US);
                    formatter.setTimeZone(TimeZone.getDefault());
                    Date hourTime = null;
                    try {
                        hourTime = formatter.parse(hour.getDatetime());

                    } catch (ParseException ignore) {
                    }

                    int hourOfTheDay = -1;
                    if (hourTime != null) {
                        calendar.setTime(hourTime);
                        hourOfTheDay = calendar.get(Calendar.HOUR_OF_DAY);
                        Log.e("time dataInteractor",hourOfTheDay+", date"+hourTime);
                        hour.setLocalTime(hourOfTheDay);
                        if (hourOfTheDay != 0)
                            todayData.add(hour);
                    }
                    if ( hourOfTheDay == 0 && todayData.size() > 0)
                        break;

                }
            }
        }
        return todayData;
    }
    /**
     * Keeps hours whose date equals the device's date plus one day. It compares both year and day
     * of year, so a Dec 31 to Jan 1 rollover matches. For example, run on day 100, hours on day
     * 100 are skipped, hours on day 101 are kept with their local hour set, and the first hour on
     * day 102 ends the loop.
     */
    private List<Hourly> makeTomorrowData(List<Hourly> hours) {
        List<Hourly> tomorrowData = new ArrayList<>();
        if (hours != null && !hours.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            Calendar calendarTomorrow = Calendar.getInstance();
            calendarTomorrow.add(Calendar.DAY_OF_YEAR, 1);
            for (Hourly hour : hours) {
                if (hour != null) {
                    SimpleDateFormat formatter = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), java.util.Locale.US);
                    formatter.setTimeZone(TimeZone.getDefault());
                    Date hourTime = null;
                    try {
                        hourTime = formatter.parse(hour.getDatetime());

                    } catch (ParseException ignore) {
                    }
                    if (hourTime != null) {
                        calendar.setTime(hourTime);
                        if (calendarTomorrow.get(Calendar.YEAR) == (calendar.get(Calendar.YEAR))
                                && calendarTomorrow.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                            hour.setLocalTime(calendar.get(Calendar.HOUR_OF_DAY));
                            tomorrowData.add(hour);
                        }else {
//                            stop once the hours are past tomorrow
                            if(calendarTomorrow.get(Calendar.YEAR) < (calendar.get(Calendar.YEAR))
                                    || (calendarTomorrow.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                                    && calendarTomorrow.get(Calendar.DAY_OF_YEAR) < calendar.get(Calendar.DAY_OF_YEAR))){
                                break;
                            }

                        }
                    }
                }
            }
        }
        return tomorrowData;
    }

    /**
     * Returns every hour whose datetime parses, in input order, after setting its local hour. Null
     * hours and unparseable datetimes are left out.
     */
    private List<Hourly> makeHourlyData(com.belnotra.weather.app.model.response.Response weatherResponse) {
        List<Hourly> hourlyData = new ArrayList<>();
        if(weatherResponse!=null && weatherResponse.getHourlies()!=null && !weatherResponse.getHourlies().isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            for(Hourly hour: weatherResponse.getHourlies()){
                if (hour != null) {
                    SimpleDateFormat formatter = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), java.util.Locale.US);
                    formatter.setTimeZone(TimeZone.getDefault());
                    Date hourTime = null;
                    try {
                        hourTime = formatter.parse(hour.getDatetime());

                    } catch (ParseException ignore) {
                    }

                    int hourOfTheDay = -1;
                    if (hourTime != null) {
                        calendar.setTime(hourTime);
                        hourOfTheDay = calendar.get(Calendar.HOUR_OF_DAY);
                        hour.setLocalTime(hourOfTheDay);
                        Log.e("time dataInteractor",hourOfTheDay+", date"+hourTime);
                        hourlyData.add(hour);

                    }
                }
            }

        }
        return hourlyData;
    }

    /**
     * Filters rather than sorts, keeping input order. An alert is dropped only when both its start
     * and expire times have passed according to WeatherUtility.isTimePassed. A missing or blank
     * time counts as not passed, so such alerts are kept.
     */
    private List<Alert> sortAlerts(com.belnotra.weather.app.model.response.Response weatherResponse) {
        List<Alert> alertsSorted = new ArrayList<>();
        if(weatherResponse!=null && weatherResponse.getAlerts()!=null) {

            for(Alert alert: weatherResponse.getAlerts()){
                boolean hasStarted = false;
                boolean hasExpired = false;

                if(alert.getStartUtc()!=null && !alert.getStartUtc().trim().isEmpty()){
                    hasStarted = WeatherUtility.isTimePassed(alert.getStartUtc(), 1);
                }
                if(alert.getExpireUtc()!=null && !alert.getExpireUtc().trim().isEmpty()){
                    hasExpired = WeatherUtility.isTimePassed(alert.getExpireUtc(), 1);
                }
                if(hasStarted && hasExpired){
                    continue;
                }
                alertsSorted.add(alert);
            }

        }
        return alertsSorted;
    }
}
