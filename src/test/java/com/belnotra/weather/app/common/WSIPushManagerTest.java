/*
 * Checks that subscribing for alerts posts a registration to the test server and saves the same
 * payload locally, and that two constant lookups resolve to their own entries. The service's
 * onNewToken supplies the token, and the server's registrations() map keys the posted body by that
 * token. The favourites and the current location are set up before the subscribe call, because the
 * payload is built from them. The test then waits for the saved registered list, which is written
 * after the payload, before it reads either one.
 */
package com.belnotra.weather.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.location.Location;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.presenter.receiver.FirebaseInstanceIDService;
import com.belnotra.weather.app.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WSIPushManagerTest {

    /**
     * As a class rule, the server and its port lock are taken once for every test in this class
     * instead of once per test.
     */
    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    @Test
    public void registrationPostsTheFlaggedFavouritesAndTheCurrentLocation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server later files the registration body under this token, which is looked up again
        // below.
        Robolectric.setupService(FirebaseInstanceIDService.class).onNewToken("token-reg");
        // Both cities are favourites, and only the first is flagged as registered, so the single
        // city entry that appears in each locs array comes from the flag and not from favourite
        // status.
        Utils.saveFavouriteCity(List.of(city("Test Area", "39.1", "-94.6", true), city("Olathe", "38.9", "-94.8", false)), context);
        Location here = new Location("");
        here.setLatitude(40.7);
        here.setLongitude(-74.5);

        WSIPushManager.getInstance().subscribeLocationForWSIAlerts(context, here, true);
        // the registered list is saved last, after the payload
        TestSupport.waitFor("the registration to be saved", () -> !Utils.loadString("WSICityRegistered").isEmpty());

        // The body the server received for this device's token.
        JSONObject body = new JSONObject(StandInServer.registrations().get("token-reg"));
        // The saved WSIPAYLOAD must hold the same body that was posted.
        assertEquals(body.toString(), new JSONObject(Utils.loadString("WSIPAYLOAD")).toString());
        // The four fields are joined into one string, so a failure shows all of them at once. Note
        // that deviceId comes out as the literal text "(null)".
        assertEquals("(null) 3 KSTN KSTN", body.getString("deviceId") + " " + body.getInt("pcl") + " "
                + body.getString("siteCode") + " " + body.getString("app"));
        JSONArray settings = body.getJSONArray("pushSettings");
        // There are two push settings, and the loop below requires each of them to carry the same
        // two locations.
        assertEquals(2, settings.length());
        WeatherAppApplication app = WeatherAppApplication.getInstance();
        for (int i = 0; i < settings.length(); i++) {
            JSONArray locs = settings.getJSONObject(i).getJSONArray("locs");
            assertEquals(2, locs.length());
            assertEquals("Test Area 01 39.1 -94.6", loc(locs.getJSONObject(0)));
            // The current location: the device's fix, which is the configured default without a location permission.
            assertEquals("null null " + app.getDefaultLat() + " " + app.getDefaultLon(), loc(locs.getJSONObject(1)));
        }
        // The saved registered list is a JSON array with exactly one entry.
        assertEquals(1, new JSONArray(Utils.loadString("WSICityRegistered")).length());
        assertEquals(false, Utils.loadString("WSI_INFO").isEmpty());
    }

    @Test
    public void provinceAndHeadlineIconNamesFindTheirOwnEntries() {
        assertEquals("QC", ProvinceMappingConstant.getNormalizedProvince("quebec"));
        assertEquals(R.drawable.wxworks_headlinefootballthumb, WeatherAppConstants.getWXWorksIconFromCode("headlinefootballthumb"));
        // A different code must not resolve to the football drawable.
        assertNotEquals(R.drawable.wxworks_headlinefootballthumb, WeatherAppConstants.getWXWorksIconFromCode("headlinefrostthumb"));
    }

    /**
     * Every city built here is a favourite. Only the name, the position and the registered flag
     * vary.
     */
    private static LocationEntity city(String name, String lat, String lon, boolean registered) {
        LocationEntity city = new LocationEntity();
        city.setCityName(name);
        city.setLatitude(lat);
        city.setLongitude(lon);
        city.setIs_fav(true);
        city.setRegisteredWithWSI(registered);
        return city;
    }

    /**
     * Joins alias, id, lat and lng. For the current location, alias and id both come out as the
     * text null.
     */
    private static String loc(JSONObject loc) throws Exception {
        return loc.getString("alias") + " " + loc.getString("id") + " " + loc.getDouble("lat") + " " + loc.getDouble("lng");
    }
}
