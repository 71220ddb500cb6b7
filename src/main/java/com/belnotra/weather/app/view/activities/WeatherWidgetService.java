/*
 * Runs as queued background work to fetch weather for the widget. It uses the default location
 * when fine location is denied, when no provider is available, or when background location is
 * denied on Android above Q. Otherwise it asks the fused provider for a single fix. The location
 * goes to WeatherDataPresenter.fetchDataWidget, which reports back through
 * onWeatherHourlyReceived. That callback copies the first daily, current and first hourly values
 * into shared preferences and broadcasts WIDGETUPDATED so WeatherWidgetActivity redraws.
 */
package com.belnotra.weather.app.view.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherDataRequesters;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.SharedPrefUtils;

import java.util.List;

public class WeatherWidgetService extends JobIntentService implements WeatherDataRequesters {

    /**
     * Set from the location lookup, but the value saved to preferences is re-read from the
     * application in onWeatherHourlyReceived.
     */
    private String city;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    public static void enqueueWork(Context context, Intent work){
        // Job id 1 identifies this work; every enqueue for this service must use the same id.
        enqueueWork(context, WeatherWidgetService.class, 1, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.e("Widget","onHandleWork");
        // Background location is checked as well, because this work often runs while no activity
        // is in front.
        int locationPermissionFineLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int locationPermissionBackgroundLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        if(locationPermissionFineLocation != PackageManager.PERMISSION_GRANTED || !CustomLocationManager.getInstance().isLocationProvidersAvailable(this)) {
            CustomLocationManager customLocationManager = CustomLocationManager.getInstance();
            Location location = customLocationManager.getDefaultLocation();
            city = customLocationManager.getCity(this, location, "MAIN");
            WeatherDataPresenter weatherDataPresenter = WeatherDataPresenter.newInstance();
            weatherDataPresenter.setWeatherDataWidgetRequesters(this);
            weatherDataPresenter.fetchDataWidget(this, location);
        } else {
            // On Android 11 (API 30) and later, the default location is used without background
            // location, even when fine location is granted.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && locationPermissionBackgroundLocation != PackageManager.PERMISSION_GRANTED) {
                CustomLocationManager customLocationManager = CustomLocationManager.getInstance();
                Location location = customLocationManager.getDefaultLocation();
                city = customLocationManager.getCity(this, location, "MAIN");
                WeatherDataPresenter weatherDataPresenter = WeatherDataPresenter.newInstance();
                weatherDataPresenter.setWeatherDataWidgetRequesters(this);
                weatherDataPresenter.fetchDataWidget(this, location);
            }
            else {
                // Only this path fetches asynchronously through the location callback; the other
                // paths start the fetch right away.
                createLocationRequest();
            }
        }
    }

    private void createLocationRequest() {
        Log.e("widget","createLocationRequest");
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Log.e("widget","onLocationResult"+locationResult.getLastLocation());
                if (locationResult.getLastLocation() != null) {
                    onLocationUpdate(locationResult.getLastLocation());
                }
            }
        };
        // Asks for one update as soon as possible (100 ms interval, no wait for an accurate fix),
        // with a 5000 m minimum update distance.
        LocationRequest locationRequest =
                new LocationRequest
                        .Builder(100L)
                        .setWaitForAccurateLocation(false)
                        .setMinUpdateDistanceMeters(5000.0F)
                        .setMaxUpdates(1)
                        .build();
        // If neither fine nor coarse location is granted, this returns without a request, so no
        // fetch happens and the widget keeps its last values.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Callbacks run on the main looper, so onLocationUpdate executes on the main thread.
        mFusedLocationClient.requestLocationUpdates(locationRequest,mLocationCallback,Looper.getMainLooper());
    }

    /**
     * Called when the weather data for the widget is received
     */
    @Override
    public void onWeatherHourlyReceived() {

        WeatherDataPresenter weatherDataPresenter = WeatherDataPresenter.newInstance();
        // Detaches this service from the presenter before reading, so later results do not call
        // back into it.
        weatherDataPresenter.setWeatherDataWidgetRequesters(null);
        List<Daily> dailies = weatherDataPresenter.getDailies();
        Current current = weatherDataPresenter.getCurrent();
        List<Hourly> hourlies = weatherDataPresenter.getHourlies();
        // With no current conditions, nothing is saved and no broadcast goes out, so the widget
        // keeps showing its previous values.
        if (current != null) {
            String maxTemp = "";
            String minTemp = "";

            // Today's high and low come from the first daily entry. With no dailies, both stay
            // empty strings.
            if (dailies != null && dailies.size() > 0) {
                maxTemp = dailies.get(0).getMaxTemp();
                minTemp = dailies.get(0).getMinTemp();
            }

            String condition;
            // Weather conditions take priority; a null or empty value falls back to sky
            // conditions.
            if (current.getWeatherConditions() != null && current.getWeatherConditions().length() > 0) {
                condition = current.getWeatherConditions();
            } else {
                condition = current.getSkyConditions();
            }
            String temperature = current.getTemperature();
            String windSpeed = current.getWindSpeed();
            String windDirection = current.getWindDirection();
            // Chance of precipitation comes from the first hourly entry, or "" when there is none,
            // which the widget then leaves out.
            String pop = hourlies != null && hourlies.size() > 0 ? hourlies.get(0).getPOP() : "";

            // The stored city is the app's currently selected city, not the one looked up from the
            // location.
            city = WeatherAppApplication.getInstance().getmCurrentSelectedCity();
            Log.d("++++++","====" + city);
            saveValues(city, maxTemp, minTemp, condition, temperature, windSpeed, windDirection,pop);

            Intent intent = new Intent(this, WeatherWidgetActivity.class);
            intent.setAction("android.intent.action.WIDGETUPDATED");
            // Sent even when saveValues skipped writing, so the widget then redraws from older
            // saved values or keeps its loader.
            sendBroadcast(intent);
        }
    }

    @Override
    public void onWeatherAlertsReceived() {
    }

    /**
     * Called when the location for weather data is updated
     *
     * @param location Location
     */
    public void onLocationUpdate(Location location) {
        // Starts the fetch first, then saves the location and stops updates; removing the callback
        // ends the one-shot request.
        city = CustomLocationManager.getInstance().getCity(this, location, "MAIN");
        WeatherDataPresenter weatherDataPresenter = WeatherDataPresenter.newInstance();
        weatherDataPresenter.setWeatherDataWidgetRequesters(this);
        weatherDataPresenter.fetchDataWidget(this, location);
        // save the location to shared preferences
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils(this);
        sharedPrefUtils.saveLocation(location);
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }
    private void saveValues(String city, String maxTemp, String minTemp, String condition, String temperature, String windSpeed, String windDirection,String pop) {
        // An empty city skips every write, so a partial set never replaces the stored values.
        if (!TextUtils.isEmpty(city)) {
            new SharedPrefUtils(this).putString("city", city);
            new SharedPrefUtils(this).putString("maxTemp", maxTemp);
            new SharedPrefUtils(this).putString("minTemp", minTemp);
            new SharedPrefUtils(this).putString("condition", condition);
            new SharedPrefUtils(this).putString("temperature", temperature);
            new SharedPrefUtils(this).putString("windSpeed", windSpeed);
            new SharedPrefUtils(this).putString("windDirection", windDirection);
            new SharedPrefUtils(this).putString("pop", pop);
        }
    }
}
