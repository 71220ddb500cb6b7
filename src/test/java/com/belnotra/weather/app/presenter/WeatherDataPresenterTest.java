/*
 * Drives WeatherDataPresenter end to end against the server held by the class rule. It fetches for
 * the configured default coordinates and waits on the requester callbacks for hourly data and
 * alerts. It then compares the presenter's current, hourly, daily and alert data with the JSON
 * bodies that the same URLs return. A second fetch, made after search is enabled with new
 * coordinates, checks that the data is replaced. A reflective call pins the temperature keyword
 * bands, and restoreZone puts back the default time zone that the first test changes.
 */
package com.belnotra.weather.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Hourly;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

/** Home's data: the presenter asks the interactor, which fetches from the stand-in server and parses with WeatherParser. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataPresenterTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    /**
     * JUnit builds a new instance for each test method, so this holds the zone that was in force
     * before that method ran.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void fetchesCurrentsAlertsHourlyAndDailyForTheDefaultLocation() throws Exception {
        // The device is where the default location is (the server gives its times at offset round(lon / 15) h).
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-06:00"));
        // Resets the presenter's static instance before newInstance is called, so a presenter and
        // requesters from an earlier test are not reused here.
        WeatherDataPresenter.instance = null;
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        // One-element arrays let the anonymous requester, which can only capture effectively final
        // locals, set flags that the waitFor lambdas read.
        boolean[] hourly = new boolean[1];
        boolean[] alerts = new boolean[1];
        presenter.setWeatherDataRequesters(new WeatherDataRequesters() {
            @Override
            public void onWeatherHourlyReceived() {
                hourly[0] = true;
            }

            @Override
            public void onWeatherAlertsReceived() {
                alerts[0] = true;
            }
        });
        // fetchData returns before the data is in, and the two callbacks are the only completion
        // signal, so every assertion below waits for both.
        presenter.fetchData();
        TestSupport.waitFor("hourly and alerts", () -> hourly[0] && alerts[0]);

        // The currents came from the config's default coordinates, and carry the server's numbers.
        String url = SharedResources.newInstance().getLastHitWeatherURI();
        // getLastHitWeatherURI is the last weather URL the app requested, and rereading it yields
        // the exact body the presenter parsed.
        assertTrue(url, url.contains("current?geocode=39.0997,-94.5786&"));
        JSONObject served = new JSONObject(read(url));
        Current current = presenter.getCurrent();
        assertEquals(served.getString("wxPhraseLong"), current.getSkyConditions());
        assertEquals(served.getString("iconCode"), current.getIconCode());
        assertEquals(served.getString("sunriseTimeLocal"), current.getSunrise());

        // 48 hours; today ends before the first midnight and tomorrow holds the next day's 24 hours.
        assertEquals(48, presenter.getHourlies().size());
        // The emptiness check keeps the loop below from passing with nothing to check.
        assertFalse(presenter.getTodayHourlies().isEmpty());
        for (Hourly h : presenter.getTodayHourlies()) {
            assertTrue(h.getLocalTime() != 0);
        }
        assertEquals(24, presenter.getTomorrowHourlies().size());
        JSONObject daily = new JSONObject(read(url.replace("current?", "daily?")));
        JSONArray days = daily.getJSONArray("dayOfWeek");
        assertEquals(days.length(), presenter.getDailies().size());
        // Daily index 1 is compared with daypart temperature index 2 because daypart entries
        // alternate day and night per day, so index 2 is the second day's daytime value, which the
        // parser uses as that day's max.
        assertEquals(daily.getJSONArray("daypart").getJSONObject(0).getJSONArray("temperature").getString(2),
                presenter.getDailies().get(1).getMaxTemp());
        // The default location has alerts on the stand-in server.
        assertFalse(presenter.getSortedNotificationAlerts().isEmpty());

        // A searched city (one without alerts) replaces the data.
        WeatherAppApplication app = WeatherAppApplication.getInstance();
        app.setSerachEnabled(true);
        app.setmCurrentSetectedLat(40.7);
        app.setmCurrentSetectedLon(-74.5);
        // Both flags are cleared so that the wait below passes only on the second fetch's
        // callbacks, not the first fetch's leftover ones.
        hourly[0] = alerts[0] = false;
        presenter.fetchData();
        TestSupport.waitFor("the searched city", () -> hourly[0] && alerts[0]);
        url = SharedResources.newInstance().getLastHitWeatherURI();
        // With search enabled, fetchData uses the selected latitude and longitude instead of the
        // configured defaults.
        assertTrue(url, url.contains("current?geocode=40.7,-74.5&"));
        assertEquals(new JSONObject(read(url)).getString("sunriseTimeLocal"), presenter.getCurrent().getSunrise());
        // The earlier location's alerts must not survive the new fetch.
        assertTrue(presenter.getSortedNotificationAlerts().isEmpty());
    }

    @Test
    public void theTemperatureKeywordIsTheNarrowestBandOrNone() throws Exception {
        // getTemperatureKeyword is private, so it is reached by reflection. invoke returns Object,
        // and assertEquals compares it with the expected String by equals.
        Method keyword = WeatherDataPresenter.class.getDeclaredMethod("getTemperatureKeyword", String.class);
        keyword.setAccessible(true);
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        // 5 falls in the under-10 band, 95 in the over-90 band, and 45 in neither, which yields
        // the empty string rather than null.
        assertEquals("temp_lt_10", keyword.invoke(presenter, "5"));
        assertEquals("", keyword.invoke(presenter, "45"));
        assertEquals("temp_gt_90", keyword.invoke(presenter, "95"));
    }

    /**
     * Reads the whole body as UTF-8. try-with-resources closes the stream even when the read
     * throws.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
