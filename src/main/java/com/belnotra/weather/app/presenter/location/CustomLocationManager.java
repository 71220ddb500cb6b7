/*
 * Keeps one shared location state for the app: a singleton that subscribes to fused location
 * updates, caches the latest fix, and writes the selected city, latitude and longitude into the
 * application object. enableLocationManager starts the subscription or falls back to the
 * configured default coordinates. The callback built in buildGoogleApiClient feeds
 * onLocationChanged and the optional LocationUpdateListener. getCurrentLocation reads the cached
 * fix and decides which location drives the selected city, while getCity and getCityName turn a
 * location into a city name and record country and state on the side. removeUpdate stops updates
 * and can discard the singleton so the next getInstance starts over.
 */
package com.belnotra.weather.app.presenter.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.WeatherUtilsKT;
import com.belnotra.weather.app.util.Utils;

import java.util.Locale;

public class CustomLocationManager implements LocationListener {
    private static final String TAG = "CustomLocationManager";
    private static final float MIN_DISTANCE = 5000.f; // 5k in meters
    /**
     * Created eagerly when the class loads, so WeatherAppApplication must already exist at that
     * point; it becomes null only after removeUpdate(true).
     */
    private static CustomLocationManager instance = new CustomLocationManager();
    private Location currentLocation = null;
    private LocationUpdateListener mLocationUpdateListener = null;
    /**
     * The application context and default coordinates are read once at construction and stay fixed
     * for this instance's lifetime.
     */
    private final WeatherAppApplication weatherAppInstance = WeatherAppApplication.getInstance();
    private final Context mContext = weatherAppInstance.getApplicationContext();
    private final double defaultLat = weatherAppInstance.getDefaultLat();
    private final double defaultLon = weatherAppInstance.getDefaultLon();
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    /**
     * Country and state are set only as a side effect of getCityName and stay null until an
     * address has been resolved.
     */
    private String country;
    private String state;
    /**
     * Passed to getCity by setCurrentCity; it is null until enableLocationManager sets it to
     * "MAIN", and on API 33+ either value sends lookups down the asynchronous path.
     */
    String locationType;


    /**
     * Each time an instance is built, the app's selected coordinates are reset to the defaults,
     * including after removeUpdate(true) clears the singleton.
     */
    private CustomLocationManager() {
        weatherAppInstance.setmCurrentSetectedLat(defaultLat);
        weatherAppInstance.setmCurrentSetectedLon(defaultLon);
        buildGoogleApiClient();
    }

    public static CustomLocationManager getInstance() {
        // Locking on the class makes the null check and re-creation atomic across threads.
        synchronized (CustomLocationManager.class) {
            if (instance == null) {
                instance = new CustomLocationManager();
            }
            return instance;
        }
    }

    private void createLocationRequest() {
        // The builder's interval argument is 100 ms, but MIN_DISTANCE holds back fixes within 5 km
        // of the last delivered one; with waiting for accurate location disabled, the first fix is
        // not delayed for accuracy.
        mLocationRequest =  new LocationRequest.Builder(100)
                .setWaitForAccurateLocation(false)
                .setMinUpdateDistanceMeters(MIN_DISTANCE)
                .build();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is cached even when null, but the listener is only told about non-null fixes.
        currentLocation = location;
        if (mLocationUpdateListener != null && location != null) {
            mLocationUpdateListener.onLocationUpdate(location);
        }
    }

    public Location getCurrentLocation() {
        // Lazily rebuilds the client, callback and request if they were never built.
        if (mFusedLocationClient == null) {
            buildGoogleApiClient();
        }
        int permissionCheck = (ContextCompat.checkSelfPermission(
                mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Permission denied gives the default location and leaves the fallback flag alone;
        // permission granted runs setCurrentLocation on the cached fix and clears the flag.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED || mFusedLocationClient == null) {
            currentLocation = getDefaultLocation();

        } else {
            // No fix is requested here; this works only from whatever the callback or
            // enableLocationManager last cached.
            setCurrentLocation();
            SharedResources.newInstance().setLocationFallback(false);
        }
        // Example: fine permission is granted but no callback has fired yet, so currentLocation is
        // null; the flag is first cleared above and then set here, and the caller gets the default
        // latitude and longitude.
        if (currentLocation == null) {
            currentLocation = getDefaultLocation();
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                SharedResources.newInstance().setLocationFallback(true);
            }

        }
        return currentLocation;
    }

    public Location getDefaultLocation() {
        // A fresh Location is built on every call from the application's default coordinates.
        Location location = new Location("");
        LatLng latLng = new LatLng(defaultLat, defaultLon);
        location.setLongitude(latLng.longitude);
        location.setLatitude(latLng.latitude);
        return location;
    }

    /**
     * Picks the location that sets the selected city. With no pending alert, the cached fix is
     * used unless search is enabled. An alert of TYPE_SIX uses the cached fix, or the default
     * location when there is none. Any other alert type uses the alert's own location and changes
     * nothing if that is null.
     */
    private void setCurrentLocation() {
        WSIPushAlertDetails wsiPushAlertDetails = SharedResources.newInstance().getWsiPushAlertDetails();
        if (currentLocation != null && !weatherAppInstance.isSerachEnabled() && wsiPushAlertDetails == null) {
            setCurrentCity(currentLocation);
        }
        if (wsiPushAlertDetails != null) {
            if (wsiPushAlertDetails.getTypeInt() == WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue()) {
                if (wsiPushAlertDetails.getTypeInt() == WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue()) {
                    if (currentLocation != null) {
                        setCurrentCity(currentLocation);
                    } else {
                        setCurrentCity(getDefaultLocation());
                    }
                }
            } else {
                Location alertedLocation = wsiPushAlertDetails.getAlertLocation();
                if (alertedLocation != null) {
                    setCurrentCity(alertedLocation);
                }
            }
        }
    }

    private void setCurrentCity(Location location) {
        // On API 33+ with a locationType other than "NA", getCity returns null, so the selected
        // city is cleared here and filled in later by the geocoder callback; the coordinates are
        // updated immediately.
        weatherAppInstance.setmCurrentSelectedCity(getCity(mContext, location, locationType));
        weatherAppInstance.setmCurrentSetectedLat(location.getLatitude());
        weatherAppInstance.setmCurrentSetectedLon(location.getLongitude());
    }


    public void setLocationUpdateListener(LocationUpdateListener locationUpdateListener) {
        // Only one listener is held; a new call replaces the previous one, and null stops
        // notifications.
        this.mLocationUpdateListener = locationUpdateListener;
    }

    public void enableLocationManager() {
        // Later getCity calls made through setCurrentCity are tagged as "MAIN" lookups.
        this.locationType = "MAIN";
        int permissionCheck = (ContextCompat.checkSelfPermission(
                mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;

        // Subscribes only when fine permission is granted, the client exists and location mode is
        // on. Otherwise the cached location becomes the default coordinates, which
        // getCurrentLocation then returns without setting the fallback flag.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED && mFusedLocationClient != null && isLocationProvidersAvailable(mContext)) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
        } else {
            LatLng latLng = new LatLng(defaultLat, defaultLon);
            Location location = new Location("");
            location.setLongitude(latLng.longitude);
            location.setLatitude(latLng.latitude);
            currentLocation = location;
        }

    }

    public String getCountry() {
        return country;
    }

    private void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    private void setState(String state) {
        this.state = state;
    }

    public void removeUpdate(boolean isResetRequired) {
        if (mFusedLocationClient != null) {
            // Removes the callback registered by enableLocationManager. With isResetRequired, the
            // cache and the singleton are dropped, so the next getInstance builds a new instance
            // that also resets the app's selected coordinates to the defaults. Nothing happens
            // when the client was never built.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            if(isResetRequired){
              currentLocation = null;
              instance = null;
            }

        }
    }

    public interface LocationUpdateListener {
        void onLocationUpdate(Location location);
    }

    private synchronized void buildGoogleApiClient() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
        mLocationCallback = new LocationCallback(){
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // A result without a last location is replaced by the default, so
                // onLocationChanged and the listener always receive a non-null location from this
                // callback.
                if(locationResult.getLastLocation() == null){
                    currentLocation = getDefaultLocation();
                }else {
                    currentLocation = locationResult.getLastLocation();
                }

                onLocationChanged(currentLocation);
            }
        };
        // Built together with the client and callback, so enableLocationManager finds all three
        // set.
        createLocationRequest();
    }

    public boolean isLocationProvidersAvailable(Context context) {
        if (context == null) {
            context = weatherAppInstance.getApplicationContext();
        }
        // If the setting is missing, locationMode stays LOCATION_MODE_OFF, so providers count as
        // unavailable.
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Any mode other than off counts, so battery-saving mode passes as well.
        boolean isGPSAvailable = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        boolean coarseLocationAccess = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean fineLocationAccess = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // Either permission is enough here, although enableLocationManager separately requires
        // fine permission.
        boolean permissionGranted = coarseLocationAccess || fineLocationAccess;
        return isGPSAvailable && permissionGranted;
    }

    /**
     * On API 33 and later the geocoder answers asynchronously for any type but "NA", only updates
     * the selected city, and this returns null. Otherwise the lookup runs synchronously, needs
     * network, and returns "" when no address is found.
     */
    public String getCity(Context context, Location location, String locationType) {
        String city = null;
        WeatherUtilsKT weatherUtils = null;
        Address address = null;
        if (location != null) {
            // A null locationType also takes the asynchronous branch, since only an explicit "NA",
            // in any letter case, selects the synchronous one.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && !"NA".equalsIgnoreCase(locationType)){
                Geocoder geocoder = new Geocoder(mContext.getApplicationContext(), Locale.getDefault());
                try {
                    // Asks for at most one address. The listener runs later, and an empty list
                    // leaves the selected city unchanged, so city stays null for this caller in
                    // every case.
                    geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1, list -> {
                        Address fetchedAddress = list.isEmpty() ? null : list.get(0);
                        if(fetchedAddress != null){
                            weatherAppInstance.setmCurrentSelectedCity(getCityName(fetchedAddress));
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                // Without network the address stays null, and getCityName returns "".
                if(WeatherUtility.isNetworkAvailable()){
                    weatherUtils = new WeatherUtilsKT();
                    address = weatherUtils.getAddress(location.getLatitude(), location.getLongitude(), context);
                }


                city =getCityName(address);
            }
        }
        return city;
    }

    /**
     * Falls back from locality to sub-locality to sub-admin area; for example, an address with no
     * locality and a sub-locality of "Downtown" yields "Downtown". If all three are missing, the
     * result is null rather than "".
     */
    public String getCityName(Address address){
        String city ="";
        if (address != null) {
            city = address.getLocality();
            if (city == null) {
                if (address.getSubLocality() != null) {
                    city = address.getSubLocality();
                } else {
                    city = address.getSubAdminArea();
                }
            }
            // Country and state are overwritten for every resolved address, and the chosen city is
            // saved under the key "CITY".
            setCountry(address.getCountryName());
            setState(address.getAdminArea());
            Utils.saveString("CITY", city);
        }
        return city;
    }
}
