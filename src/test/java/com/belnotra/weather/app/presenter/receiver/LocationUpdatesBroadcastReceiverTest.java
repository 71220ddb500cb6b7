/*
 * Sends LocationUpdatesBroadcastReceiver the same location result broadcast twice. The first time,
 * the app's process is marked cached. The receiver must then post one local "locationUpdates"
 * broadcast with the city from TestSupport.HostGeocoder and the coordinates, and the saved
 * WSIPAYLOAD must reach StandInServer's registrations. The second time, the process is marked
 * foreground and no further local broadcast may appear.
 */
package com.belnotra.weather.app.presenter.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.util.Utils;
import com.google.android.gms.location.LocationResult;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/** Background location for current-location alerts: the fused provider's updates reach the receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.HostGeocoder.class)
public class LocationUpdatesBroadcastReceiverTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    @Test
    public void aFixInTheBackgroundReachesTheRegistrationAndTheBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A single running process for the app's package, marked cached, makes the app look as if
        // it is in the background to whatever reads the process list.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        List<Intent> updates = new ArrayList<>();
        // Collects the local broadcasts the receiver posts for the "locationUpdates" action.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("locationUpdates"));
        TestSupport.HostGeocoder.city = "Boston";

        // what the fused provider sends through MainActivity's PendingIntent
        Location fix = new Location("fused");
        fix.setLatitude(42.3601);
        fix.setLongitude(-71.0589);
        // An explicit intent to the receiver with its update action. The extra key is the one
        // under which the fused provider supplies its LocationResult.
        Intent update = new Intent(app, LocationUpdatesBroadcastReceiver.class).setAction(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES);
        update.putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(Collections.singletonList(fix)));
        app.sendBroadcast(update);
        // Idling the main looper runs onReceive and delivers the local broadcast before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, updates.size());
        assertEquals("Boston", updates.get(0).getStringExtra("cityTracked"));
        // The coordinates are passed through as doubles, so a tiny tolerance is enough.
        assertEquals(42.3601, updates.get(0).getDoubleExtra("location_lat", 0), 1e-9);
        assertEquals(-71.0589, updates.get(0).getDoubleExtra("location_lng", 0), 1e-9);
        // The registration goes over the network asynchronously, so it is polled rather than
        // checked at once.
        TestSupport.waitFor("the WSI registration", () -> StandInServer.registrations().containsValue(Utils.loadString("WSIPAYLOAD")));

        // while the app is in the foreground the receiver leaves the fix to MainActivity
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one broadcast, so the second update added nothing.
        assertEquals(1, updates.size());
    }
}
