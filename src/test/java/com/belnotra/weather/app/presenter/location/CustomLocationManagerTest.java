/*
 * Tests CustomLocationManager and BackgroundLocationService under Robolectric, with
 * TestSupport.HostGeocoder supplying city names. The first test starts MainActivity with location
 * granted and waits for its first forecast. It then delivers a position through the manager's
 * private mLocationCallback and waits until the forecast URL, the header, the tracked-city list
 * and the registration posted to StandInServer all name the new place. The other two tests swap
 * LocationServices for RecordingFusedProvider, which records by method name the LocationCallback
 * handed to the fused client. They check that the callback removed is the one requested, and that
 * the service requests updates when started.
 */
package com.belnotra.weather.app.presenter.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.provider.Settings;
import android.widget.TextView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.model.response.CityModel;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Foreground location tracking: MainActivity enables the manager, and each fix moves Home to where the device is. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.HostGeocoder.class)
public class CustomLocationManagerTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    @Test
    public void aFixBringsHomeThatPlacesForecastAndCityAndIsTracked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both location permissions and turns on high-accuracy mode, so location is both
        // allowed and enabled on the emulated device.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // A pending push alert moves the forecast to the alert's place, so it is cleared to keep
        // the first forecast at the default location.
        SharedResources.newInstance().setWsiPushAlertDetails(null);
        // Drops the presenter singleton and any location updates left by earlier tests, so only
        // this activity's request is live.
        WeatherDataPresenter.instance = null;
        CustomLocationManager.getInstance().removeUpdate(true);
        MainActivity activity = activities.start(MainActivity.class).get();
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        // Waiting for the first forecast here keeps it from arriving after the Denver request and
        // overwriting the last URL or the header.
        TestSupport.waitFor("the first forecast", () -> !presenter.getDailies().isEmpty());

        // the host's fused provider answers the request that onResume made, through the app's own callback
        TestSupport.HostGeocoder.city = "Denver";
        Location fix = new Location("fused");
        fix.setLatitude(39.7392);
        fix.setLongitude(-104.9903);
        // mLocationCallback is private; reading it by reflection lets the test call
        // onLocationResult directly, as the fused provider would.
        Field callback = CustomLocationManager.class.getDeclaredField("mLocationCallback");
        callback.setAccessible(true);
        ((LocationCallback) callback.get(CustomLocationManager.getInstance())).onLocationResult(LocationResult.create(Collections.singletonList(fix)));

        TextView header = activity.findViewById(R.id.header_title);
        // The URL and the header both change asynchronously, so the test polls until both show the
        // new place.
        TestSupport.waitFor("Denver's forecast", () -> SharedResources.newInstance().getLastHitWeatherURI().contains("geocode=39.7392,-104.9903")
                && "Denver".equals(header.getText().toString()));
        // The saved WSIPAYLOAD must contain the new latitude and also be among the registrations
        // the server received, which shows the registration was built from this position and sent.
        TestSupport.waitFor("the tracked city and the registration", () -> Utils.getTrackedCityList() != null
                && Utils.loadString("WSIPAYLOAD").contains("39.7392") && StandInServer.registrations().containsValue(Utils.loadString("WSIPAYLOAD")));
        List<CityModel> tracked = Utils.getTrackedCityList();
        // Index 0 is checked, so the new city is expected first in the tracked list.
        assertEquals("Denver", tracked.get(0).getName());
    }

    @Test
    @Config(shadows = RecordingFusedProvider.class)
    public void removingUpdatesRemovesTheCallbackThatWasRequested() {
        grantLocation();
        // Removes updates left from the first test before the manager's calls are recorded.
        CustomLocationManager.getInstance().removeUpdate(true);
        CustomLocationManager manager = CustomLocationManager.getInstance();
        RecordingFusedProvider.CALLBACKS.clear();

        manager.enableLocationManager();
        manager.getCurrentLocation();
        manager.removeUpdate(true);
        // The map is keyed by method name and a repeated call overwrites its entry, so a size of 2
        // shows which methods were called, not how often.
        assertEquals(2, RecordingFusedProvider.CALLBACKS.size());
        // The same LocationCallback object must be passed to both calls; removing a different
        // callback would leave the requested one registered.
        assertEquals(RecordingFusedProvider.CALLBACKS.get("requestLocationUpdates"), RecordingFusedProvider.CALLBACKS.get("removeLocationUpdates"));
    }

    @Test
    @Config(shadows = {RecordingFusedProvider.class, PlayServicesPresent.class})
    public void theBackgroundServiceAsksForUpdatesWhenItStarts() {
        grantLocation();
        RecordingFusedProvider.CALLBACKS.clear();
        // create runs onCreate, then startCommand calls onStartCommand with flags 0 and start id
        // 1.
        Robolectric.buildService(BackgroundLocationService.class).create().startCommand(0, 1);
        assertNotNull(RecordingFusedProvider.CALLBACKS.get("requestLocationUpdates"));
    }

    /**
     * Gives the same permissions and location mode as the first test.
     */
    private static void grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    /** The fused provider the app gets: it keeps, by method name, the callback last requested and removed. */
    @Implements(LocationServices.class)
    public static class RecordingFusedProvider {
        /**
         * Static and shared across tests, so each test that reads it clears it first. A later call
         * to the same method replaces the callback stored under that name.
         */
        static final Map<String, Object> CALLBACKS = new HashMap<>();

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            // A JDK dynamic proxy implements the FusedLocationProviderClient interface. Every
            // method call only records callbacks and returns null, so any Task the app expects
            // comes back null.
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        // Methods with no parameters receive a null args array, which is replaced
                        // by an empty one so the loop does not throw.
                        for (Object arg : args == null ? new Object[0] : args) {
                            if (arg instanceof LocationCallback) {
                                CALLBACKS.put(method.getName(), arg);
                            }
                        }
                        return null;
                    });
        }
    }

    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // SUCCESS is the value GoogleApiAvailability uses to say Play services are usable.
            return ConnectionResult.SUCCESS;
        }
    }
}
