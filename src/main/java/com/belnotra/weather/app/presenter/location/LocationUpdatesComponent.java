/*
 * Wraps a fused location subscription for an owner that receives each fix through
 * ILocationProvider. The owner must call onCreate first to build the client, callback and request,
 * then onStart to subscribe and onStop to unsubscribe. The last location of each delivered
 * LocationResult is forwarded through onNewLocation. Updates use low-power priority and a 5 km
 * minimum displacement.
 */
package com.belnotra.weather.app.presenter.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

class LocationUpdatesComponent {
    private static final String TAG = "LocationUpdatesComponent";
    private final ILocationProvider iLocationProvider;
    private  FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    private LocationRequest mLocationRequest;
    private final Context mContext;


    LocationUpdatesComponent(ILocationProvider iLocationProvider, Context context) {

        this.iLocationProvider = iLocationProvider;
        mContext = context;
    }


    /**
     * The client is built from this context, while the permission checks use the context given to
     * the constructor.
     */
    public void onCreate(Context context) {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {

                super.onLocationResult(locationResult);
                onNewLocation(locationResult.getLastLocation());
            }
        };
        createLocationRequest();

    }


    /**
     * Requires onCreate to have run first, because the client, callback and request are built
     * there.
     */
    public void onStart() {
        Log.i(TAG, "onStart Location Updates.");
        requestLocationUpdates();
    }

    public void onStop() {
        Log.i(TAG, "onStop....Location Updates.");
        removeLocationUpdates();
    }

    private void requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates");
        // Both fine and coarse permission are required; without them this returns without
        // subscribing.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
        }

    }

    private void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        // Exceptions from removal are caught and logged, so onStop also tolerates being called
        // before onCreate.
        try{
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private void onNewLocation(Location location) {
        Log.i(TAG,"onNewLocation: "+ location);

        // A null provider drops the fix; the location itself is passed on even when null.
        if (iLocationProvider != null) {
            iLocationProvider.onLocationUpdate(location);
        }
    }


    private final float MIN_DISTANCE = 5000.f;  // 5kilometer

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
         mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        mLocationRequest.setSmallestDisplacement(MIN_DISTANCE);

    }

    public interface ILocationProvider {
        void onLocationUpdate(Location location);

    }


}
