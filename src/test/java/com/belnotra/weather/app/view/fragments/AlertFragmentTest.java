/*
 * Covers the alert and notification screens reached from MainActivity. One test opens the alerts
 * from the More menu's warnings entry and checks each row's header and detail text, then moves to
 * a position with no alerts and checks that the entry disappears. A second test checks that
 * NotificationAdapter clears the begin time when a row is reused for an alert that has already
 * started. The last two tests check that leaving a screen whose live stream plays clears
 * keep-screen-on and gives back audio focus, and that tapping the updates header with no stored
 * notification starts nothing. The tests poll asynchronous data with TestSupport.waitFor and run
 * posted work with Looper idles.
 */
package com.belnotra.weather.app.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.model.adapters.NotificationAdapter;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.view.activities.MainActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The alerts screen, opened from the menu's warnings entry: the presenter's alerts, each with its detail text. */
@RunWith(RobolectricTestRunner.class)
public class AlertFragmentTest {

    /**
     * A class rule, so one server runs for all the tests in this class.
     */
    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    /**
     * Activities started through this rule are per test, unlike the server above.
     */
    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    /**
     * Depth-first search for the first TextView whose text equals the given string, or null if
     * there is none. contentEquals compares against the CharSequence itself, so styled text that
     * reads the same still matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop before the
        // cast is reached.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Opens the More menu and runs the main looper so its entries exist in the window. Returns the
     * warnings entry, or null when the menu leaves it out.
     */
    private static TextView warningsEntry(MainActivity activity) {
        activity.handleEvent(UiEvent.SHOW_MORE, null);
        shadowOf(Looper.getMainLooper()).idle();
        return findText(activity.getWindow().getDecorView(), activity.getString(R.string.drawer_warning_updates));
    }

    @Test
    public void warningsEntryOpensTheAlertsWithTheirDetailText() {
        // Clears the static presenter before the activity starts, so that the presenter read below
        // is not one left over from an earlier test.
        WeatherDataPresenter.instance = null;
        MainActivity activity = activities.start(MainActivity.class).get();
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        // the default position (39.0997,-94.5786) has alerts
        TestSupport.waitFor("the alerts", () -> presenter.getSortedNotificationAlerts() != null
                && !presenter.getSortedNotificationAlerts().isEmpty());
        // The test works with the first alert of the sorted list.
        Alert alert = presenter.getSortedNotificationAlerts().get(0);

        warningsEntry(activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The detail text arrives after the click, so this polls the same alert object until its
        // text has the WHAT section.
        TestSupport.waitFor("the alert details", () -> alert.getFormattedText().contains("* WHAT..."));
        ListView list = activity.findViewById(R.id.notification_list1);
        // A height of zero would mean the list was laid out but left no visible room.
        assertTrue("the list has room below the live video", list.getHeight() > 0);
        // Passing a null convertView makes the adapter build a fresh row for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(alert.getName(), ((TextView) row.findViewById(R.id.notification_header)).getText().toString());
        // the detail's first paragraph (the headline) is left out
        String text = ((TextView) row.findViewById(R.id.notification_text)).getText().toString();
        // The text is also the assertion message, so a failure prints what the row actually
        // showed.
        assertTrue(text, text.startsWith("* WHAT...") && text.contains("* WHERE...Areas near 39.10N 94.58W"));

        // a position without alerts has no warnings entry
        Location noAlerts = new Location("");
        noAlerts.setLatitude(40.7);
        noAlerts.setLongitude(-74.5);
        // Fetching for a different position replaces the alerts, and the wait passes once the
        // sorted list is empty.
        presenter.fetchData(noAlerts);
        TestSupport.waitFor("no alerts", () -> presenter.getSortedNotificationAlerts().isEmpty());
        // The same lookup now returns null because the menu no longer has the entry.
        assertNull(warningsEntry(activity));
    }

    @Test
    public void aRowReusedForAStartedAlertKeepsNoEarlierBeginTime() {
        // One alert begins in two days and the other began two days ago. Both end in four days.
        Alert coming = alert(2);
        Alert started = alert(-2);
        NotificationAdapter adapter = new NotificationAdapter(RuntimeEnvironment.getApplication(), List.<AlertNotificationBase>of(coming, started));
        // A fresh row for the upcoming alert shows a "begins …" time.
        View row = adapter.getView(0, null, null);
        assertTrue(((TextView) row.findViewById(R.id.notification_time)).getText().toString().startsWith("begins "));
        // The same row is passed back as convertView for the started alert, so any text left from
        // the first bind would show unless the adapter clears it.
        adapter.getView(1, row, null);
        assertEquals("", ((TextView) row.findViewById(R.id.notification_time)).getText().toString());
    }

    /** An alert that starts the given number of days from now and ends four days from now, in the feed's UTC form. */
    private static Alert alert(int startsInDays) {
        // Both times are formatted in UTC, so the current time shifted by whole days gives the
        // same offsets in any default time zone.
        SimpleDateFormat utc = new SimpleDateFormat("yy:MM:dd:hh:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The day length in milliseconds is 86,400,000. The L suffix makes the arithmetic long, so
        // startsInDays * day stays long; for -2 it gives -172,800,000.
        long day = 24 * 3600 * 1000L;
        Alert alert = new Alert();
        alert.setName("Wind Advisory");
        alert.setFormattedText("...WIND ADVISORY...\n\n* WHAT...Winds up to 30 mph.");
        alert.setStartUtc(utc.format(new Date(System.currentTimeMillis() + startsInDays * day)));
        alert.setExpireUtc(utc.format(new Date(System.currentTimeMillis() + 4 * day)));
        return alert;
    }

    @Test
    public void leavingAScreenWhoseLiveStreamPlaysGivesBackAudioFocusAndTheScreen() {
        // Both screens are checked inside one activity, one after the other.
        MainActivity activity = activities.start(MainActivity.class).get();
        TestSupport.waitFor("the live stream", () -> SharedResources.newInstance().getwLivestream() != null
                && SharedResources.newInstance().getwLivestream().getAssets() != null);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        for (Fragment screen : List.of(AlertFragment.newInstance(), new NotificationFragment())) {
            activity.replaceFragment(screen, screen.getClass().getSimpleName());
            shadowOf(Looper.getMainLooper()).idle();
            // While the stream plays, the window must carry FLAG_KEEP_SCREEN_ON.
            assertTrue("the stream plays", (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
            // SHOW_MORE replaces the screen, which must clear the flag.
            activity.handleEvent(UiEvent.SHOW_MORE, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // the player's own release names no listener; the screen's focus is given back by its listener
            assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
        }
    }

    @Test
    public void tappingTheUpdatesHeaderWithoutAStoredNotificationSharesNothing() {
        // Waiting for the first notification ensures that the fetch which would set it has
        // finished before the test clears it.
        MainActivity activity = activities.start(MainActivity.class).get();
        TestSupport.waitFor("the station message", () -> SharedResources.newInstance().getNotification() != null);
        // the station has no message now
        SharedResources.newInstance().setNotification(null);
        NotificationFragment updates = new NotificationFragment();
        activity.replaceFragment(updates, activity.getString(R.string.drawer_notification_option));
        shadowOf(Looper.getMainLooper()).idle();
        // Discards anything started before the click, so the null check below sees only what the
        // tap started.
        shadowOf(activity).clearNextStartedActivities();
        updates.requireView().findViewById(R.id.header_title).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
