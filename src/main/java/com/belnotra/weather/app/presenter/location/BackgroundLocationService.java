/*
 * Runs as a sticky started service that keeps a fused location subscription alive and reacts to
 * fixes only while none of the app's processes is in the foreground. onCreate checks Play
 * Services, builds the request and callback, then subscribes. The callback feeds
 * onLocationChanged, which hands each background fix to the two push managers and broadcasts the
 * resolved city locally. onDestroy unsubscribes the same callback object. The request asks for
 * high accuracy, but fixes closer than MIN_DISTANCE to the last delivered one are not reported.
 */
package com.belnotra.weather.app.presenter.location;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.belnotra.weather.app.common.CarnivalPushManager;
import com.belnotra.weather.app.common.WSIPushManager;

import java.util.List;
import java.util.Objects;

public class BackgroundLocationService extends Service implements LocationListener {
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private final float MIN_DISTANCE = 5000.f;  // 5kilometer
    private LocationRequest mLocationRequest;


    /**
     * Called from onCreate before the first subscription, so startLocationUpdates finds the
     * request already built.
     */
    private void createLocationRequest(){

            mLocationRequest =  new LocationRequest();
            mLocationRequest.setSmallestDisplacement(MIN_DISTANCE);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }


    @Override
    public void onCreate() {
        // Without Play Services no client or callback is created and nothing is ever delivered;
        // the null check on the client in onDestroy covers this early return.
        if(!isGooglePlayServicesAvailable()){
            return;
        }
        createLocationRequest();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                onLocationChanged(locationResult.getLastLocation());
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                // Resubscribes when location becomes available again, but only with fine
                // permission; startLocationUpdates then also requires coarse permission.
                if (locationAvailability.isLocationAvailable()
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                }
            }
        };
        startLocationUpdates();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and only runs through start requests.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, and recreation
        // runs onCreate again, which resubscribes.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {

        // Fixes are dropped while the app is in the foreground; only background fixes reach the
        // push managers and the city broadcast.
        if (!isAppInForeground(this)) {
            Log.d("BackLocationService", "onLocationChanged in background: " + location);

              CarnivalPushManager.sendLocationToCarnival(location);
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(getApplicationContext(), location, false);
            updateTrackedCityList(location);
        }
    }

    private void updateTrackedCityList(Location location) {
        // "NA" gets the city back without overwriting the app's selected city.
        String locationType = "NA";

        // With type "NA", getCity takes its synchronous geocoder path, which yields "" or null
        // when no city can be resolved; the empty check then skips the broadcast.
        String cityTracked = CustomLocationManager.getInstance().getCity(this, location, locationType);
        if (!TextUtils.isEmpty(cityTracked)) {
            // Receivers registered with LocalBroadcastManager for the action "locationUpdates" get
            // the city name plus the raw latitude and longitude as double extras.
            Intent intent = new Intent("locationUpdates");
            intent.putExtra("cityTracked", cityTracked);
            intent.putExtra("location_lat", location.getLatitude());
            intent.putExtra("location_lng", location.getLongitude());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }


    private void startLocationUpdates() {
        // Both fine and coarse permission must be granted; otherwise this call does nothing and no
        // subscription is made.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if(mLocationRequest==null){
                mLocationRequest = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_LOW_POWER)
                        .setSmallestDisplacement(MIN_DISTANCE);

            }
            // Updates for mLocationCallback are delivered on the main thread's looper.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());

        }
    }
    private boolean isGooglePlayServicesAvailable(){
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int code = api.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS, such as a missing or outdated Play Services install,
        // counts as unavailable.
        return (code == ConnectionResult.SUCCESS);
    }

    // True when one of the app's processes is in the foreground.
    private static boolean isAppInForeground(Context context) {
        // requireNonNull throws if the activity service cannot be obtained.
        ActivityManager am = Objects.requireNonNull((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        // A null process list is treated as not being in the foreground.
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        // A foreground process counts only if this app's package name appears in
                        // its package list.
                        if (activeProcess.equals(context.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Failures during removal are caught and logged, so super.onDestroy still runs.
        try{
            if (mFusedLocationClient != null) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }


}
