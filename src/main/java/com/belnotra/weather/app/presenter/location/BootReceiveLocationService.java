package com.belnotra.weather.app.presenter.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.belnotra.weather.app.common.CarnivalPushManager;
import com.belnotra.weather.app.common.WSIPushManager;

/**
 * Background location for current-location alerts while no screen of the app is open (MainActivity
 * stops it in onStart on Android 8 and later). Low-power fixes come from LocationUpdatesComponent,
 * and each one is sent to the push managers, as BackgroundLocationService does.
 */
public class BootReceiveLocationService extends Service implements LocationUpdatesComponent.ILocationProvider {

    private LocationUpdatesComponent locationUpdatesComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        locationUpdatesComponent = new LocationUpdatesComponent(this, this);
        locationUpdatesComponent.onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationUpdatesComponent.onStart();
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationUpdate(Location location) {
        CarnivalPushManager.sendLocationToCarnival(location);
        WSIPushManager.getInstance().subscribeLocationForWSIAlerts(getApplicationContext(), location, false);
    }

    @Override
    public void onDestroy() {
        locationUpdatesComponent.onStop();
        super.onDestroy();
    }
}
