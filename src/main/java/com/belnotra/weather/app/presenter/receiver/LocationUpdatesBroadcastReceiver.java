/*
 * Processes location fixes that arrive as broadcasts with ACTION_PROCESS_UPDATES and carry a
 * LocationResult. The work runs only when no foreground process lists this package. In that case
 * the result's last location is sent to CarnivalPushManager and subscribed for WSI alerts. A city
 * name is then resolved for it, and a "locationUpdates" local broadcast carries the city and
 * coordinates to receivers in this process.
 */
package com.belnotra.weather.app.presenter.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.LocationResult;
import com.belnotra.weather.app.common.CarnivalPushManager;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;

import java.util.List;
import java.util.Objects;

public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

    /**
     * onReceive ignores intents whose action is anything other than exactly this string, as well
     * as a null intent or one with no extractable LocationResult.
     */
    public final static String ACTION_PROCESS_UPDATES =
            "com.belnotra.weather.app.presenter.receiver.action.PROCESS_UPDATES";
    private final static String TAG = "LUBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_PROCESS_UPDATES.equals(action)) {
                LocationResult result = LocationResult.extractResult(intent);
                if (result != null) {
                    // The work runs only when isAppInForeground finds no foreground process for
                    // this package. When the app is in the foreground, the fix is dropped here.
                    if (!isAppInForeground(context)) {
                        Log.d(TAG, "onLocationChanged in background: " + result.getLastLocation());

                        CarnivalPushManager.sendLocationToCarnival(result.getLastLocation());
                        WSIPushManager.getInstance().subscribeLocationForWSIAlerts(context, result.getLastLocation(), false);
                        this.updateTrackedCityList(context, result.getLastLocation());
                    }
                }
            }
        }
    }

    /**
     * Returns true only when some process at IMPORTANCE_FOREGROUND lists this package name in its
     * pkgList. Any exception, including a null process list making the loop throw, is caught and
     * counts as background, which lets onReceive do its work.
     */
    private boolean isAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) Objects.requireNonNull(context
                    .getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private void updateTrackedCityList(Context context, Location location){
        CustomLocationManager locationManager = CustomLocationManager.getInstance();
        // "NA" is passed as getCity's fallback argument; the broadcast below is sent only when the
        // returned city is non-empty.
        String city = locationManager.getCity(context, location, "NA");

        if(!TextUtils.isEmpty(city)) {
            // LocalBroadcastManager delivers this only to receivers registered in the same process
            // for the "locationUpdates" action, with the city under "cityTracked" and the
            // coordinates as doubles.
            Intent intent = new Intent("locationUpdates");
            intent.putExtra("cityTracked", city);
            intent.putExtra("location_lat", location.getLatitude());
            intent.putExtra("location_lng", location.getLongitude());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

}
