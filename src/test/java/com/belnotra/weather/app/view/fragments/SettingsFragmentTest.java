/*
 * Walks MainActivity through the settings screen in a single Robolectric test. It picks a unit
 * row, sends the support mail and picks a map type row, checking the saved preference and the
 * shown text after each. It then goes Home to check the converted temperature and speed, and
 * reopens settings to open the privacy policy. The pick helper finds the dialog's list with
 * findList and clicks a row offset by the list's header count. The steps share one activity and
 * its preferences, so a later step sees the choices made earlier.
 */
package com.belnotra.weather.app.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.view.activities.MainActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings: the unit and map type dialogs, and the support e-mail. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    @Test
    public void unitsChangeHomeMapTypeChangesTheRadarAndSupportMailCarriesDiagnostics() {
        // Empties the static field before the activity starts, so no presenter left by an earlier
        // test in this process sits in it.
        WeatherDataPresenter.instance = null;
        MainActivity activity = activities.start(MainActivity.class).get();
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        // The Home check at the end reads the presenter's current conditions, so the test polls
        // until the forecast has arrived.
        TestSupport.waitFor("the forecast", () -> !presenter.getDailies().isEmpty());
        MENUNEW menu = new MENUNEW();
        menu.setTitle("Settings");
        activity.handleEvent(UiEvent.SHOW_SETTINGS, menu);
        // Runs the work posted to the main looper so the settings screen is attached before its
        // header is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Settings", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());

        // °C: the second row of the unit dialog
        activity.findViewById(R.id.view_settings_push_alerts_parent).performClick();
        pick(activity, 1);
        // The saved unit_type equals the clicked row's position, 1.
        assertEquals(1, new SharedPrefUtils(activity).getInt("unit_type"));
        assertEquals("Unit (°C, kph, cm)", ((TextView) activity.findViewById(R.id.view_settings_push_alerts_checkbox_text)).getText().toString());

        // support mail
        activity.findViewById(R.id.container_contact).performClick();
        // The mail intent is wrapped as EXTRA_INTENT inside a chooser, so the chooser is taken
        // from the shadow first and then unwrapped.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The body is passed as the assertion message, so a failure prints the whole mail text.
        assertTrue(body, body.contains("v1.0 (1)"));
        assertTrue(body, body.contains(SharedResources.newInstance().getLastHitWeatherURI()));

        // Map type "Simple" (the third row) opens the radar in that type
        activity.findViewById(R.id.map_type_container).performClick();
        pick(activity, 2);
        // As with the units, the stored map_type is the row position, 2.
        assertEquals(2, new SharedPrefUtils(activity).getInt("map_type"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Simple", ((TextView) activity.findViewById(R.id.fd_map_type)).getText().toString());

        // Home now shows °C and kph
        activity.handleEvent(UiEvent.SHOW_HOME, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text comes from the app's own converter, read after the unit change, so the
        // test holds no fixed temperature.
        String celsius = WeatherUtility.getConvertedTemperature(presenter.getCurrent().getTemperature(), activity);
        assertEquals(celsius + "°", ((TextView) activity.findViewById(R.id.current_temperature)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.current_weather_description)).getText().toString().contains("kph"));

        // the privacy policy opens in the web view
        activity.handleEvent(UiEvent.SHOW_SETTINGS, menu);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.container_privacy_policy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The web view fragment is looked up in the radar_left_drawer_wrapper container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper) instanceof InternalWebViewFragment);
    }

    /** Clicks a row of the DialogPlus list that is showing (its header is the list's first item). */
    private static void pick(MainActivity activity, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = findList(activity.getWindow().getDecorView());
        // Header views take the first positions of a HeaderViewListAdapter, so the click position
        // is row plus header count: with one header, row 1 is position 2. The row is passed as the
        // id. The cast throws ClassCastException if the list has no header or footer, because
        // ListView only wraps its adapter then.
        list.performItemClick(null, row + ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount(), row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last ListView in the view tree: DialogPlus adds its list on top of the screen. */
    private static ListView findList(View view) {
        // Depth-first search where each later match replaces found. A ListView inside another
        // ListView wins over its parent, and the last one in child order wins among siblings. A
        // tree with no ListView gives null.
        ListView found = view instanceof ListView ? (ListView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView inner = findList(((ViewGroup) view).getChildAt(i));
                found = inner != null ? inner : found;
            }
        }
        return found;
    }
}
