/*
 * Drives MainActivity through its bottom tabs, Back handling, connectivity snackbar, Pins tab,
 * notification and push-alert intents, and Braze content cards. Activities are started through the
 * StartedActivities rule. The main looper is idled before the test reads which fragment fills
 * R.id.radar_left_drawer_wrapper. SharedResources keeps state between activities, so the
 * notification, push alert and radar position are cleared around every test, which makes each
 * launch independent of the order tests run in.
 */
package com.belnotra.weather.app.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.view.fragments.AdHocFragment;
import com.belnotra.weather.app.view.fragments.FDMapFragment;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.LocationSearchFragment;
import com.belnotra.weather.app.view.fragments.MenuFragment;
import com.belnotra.weather.app.view.fragments.NewTodayFragment;
import com.belnotra.weather.app.view.fragments.NotificationFragment;
import com.braze.Braze;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The main shell: tabs, Back, the connectivity notice, the interstitial and notification routing. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Static, so one server outlives each activity and serves the whole class.
     */
    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    /**
     * Running both before and after each test means a test that fails midway cannot leave a
     * pending alert or radar position that would route the next test's launch.
     */
    @Before
    @After
    public void clearSharedState() {
        SharedResources.newInstance().setNotification(null);
        SharedResources.newInstance().setWsiPushAlertDetails(null);
        SharedResources.newInstance().setSelectedRadarPos(0);
    }

    /**
     * Idling after start lets fragment transactions and other posted work commit, so the first
     * shown() call sees the launched screen.
     */
    private MainActivity start(Intent intent) {
        MainActivity activity = activities.start(MainActivity.class, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Pending fragment transactions are committed through the main looper first; otherwise
     * findFragmentById could still return the previous screen.
     */
    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
    }

    private static Fragment tap(MainActivity activity, int tabId) {
        // The tab's view is clicked rather than selected in code, so the activity's own navigation
        // listener runs.
        activity.findViewById(tabId).performClick();
        return shown(activity);
    }

    @Test
    public void tabsOpenTheirScreensAndBackLeadsHomeThenOut() {
        MainActivity activity = start(new Intent());
        assertTrue(shown(activity) instanceof HomeFragment);
        // The interstitial goes through the ads stand-in, whose "no fill" leaves the app running.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(l -> l.msg.startsWith("Fail to load Interstitial Ad")));

        assertTrue(tap(activity, R.id.action_radar) instanceof FDMapFragment);
        // Back from a tab other than Home returns to Home instead of closing the activity.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof HomeFragment);

        // The Today list is reached through handleEvent with no payload rather than through a tab,
        // and Back from it also returns to Home.
        activity.handleEvent(UiEvent.SHOW_TODAY_LIST, null);
        assertTrue(shown(activity) instanceof NewTodayFragment);
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof HomeFragment);

        // More is a toggle: a second tap closes it and brings back the screen and tab under it.
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertTrue(tap(activity, R.id.action_location) instanceof LocationSearchFragment);
        assertTrue(tap(activity, R.id.action_more) instanceof MenuFragment);
        assertTrue(tap(activity, R.id.action_more) instanceof LocationSearchFragment);
        assertEquals(R.id.action_location, navigation.getSelectedItemId());
        assertTrue(tap(activity, R.id.action_home) instanceof HomeFragment);
        assertTrue(tap(activity, R.id.action_more) instanceof MenuFragment);
        // The selected tab follows the toggle: it is action_more while the menu shows, and the tab
        // underneath once the menu closes.
        assertEquals(R.id.action_more, navigation.getSelectedItemId());
        assertTrue(tap(activity, R.id.action_more) instanceof HomeFragment);
        assertTrue(tap(activity, R.id.action_more) instanceof MenuFragment);
        // Back also closes the menu and lands on Home, just as a second More tap does.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof HomeFragment);

        activity.onBackPressed();
        // Back on Home, with nothing left to return to, finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stormPinsTabOpensTheConfiguredPageInTheBrowser() {
        MainActivity activity = start(new Intent());
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals("Pins", navigation.getMenu().getItem(3).getTitle().toString());

        // Earlier launches are cleared so the next started activity read below is the browser
        // intent.
        shadowOf(activity).clearNextStartedActivities();
        // The Pins tab leaves Home on screen and opens its page outside the app with ACTION_VIEW.
        assertTrue(tap(activity, R.id.action_stormpins) instanceof HomeFragment);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18080/pages/stormpins.html", browser.getDataString());
        // The selection snaps back to Home rather than staying on Pins.
        assertEquals(R.id.action_home, navigation.getSelectedItemId());
    }

    @Test
    public void losingAndRegainingTheNetworkShowsRedThenGreenNotice() {
        MainActivity activity = start(new Intent());
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The current network info is kept so it can be restored to bring the device back online.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, the CONNECTIVITY_ACTION broadcast must make the activity show
        // the red check-your-internet snackbar.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TextView notice = snackbarText(activity.getWindow().getDecorView());
        assertNotNull(notice);
        assertEquals(activity.getString(R.string.check_your_internet), notice.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.redColor), background(notice));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The same TextView found earlier is checked again, so the back-online notice must reuse
        // the shown snackbar and change its text and colour rather than open another.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.back_online), notice.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.greenColor), background(notice));
        // The green notice goes after a second.
        TestSupport.waitFor("the notice to go", () -> snackbarText(activity.getWindow().getDecorView()) == null);
    }

    @Test
    public void notificationIntentsOpenTheScreenTheyName() {
        // A station message from the tray opens the notification screen under the More tab.
        Notification message = new Notification();
        message.setBanner("Station message");
        Intent tray = new Intent().putExtra("MessageInfo", "text").putExtra("Notification", message);
        MainActivity activity = start(tray);
        assertTrue(shown(activity) instanceof NotificationFragment);
        // The More tab is selected because the notification screen sits under it.
        assertEquals(R.id.action_more, ((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId());

        // A lightning alert (type 3) opens the radar on the lightning layer at the alert location.
        Location where = new Location("");
        where.setLatitude(40.7);
        where.setLongitude(-74.5);
        WSIPushAlertDetails lightning = new WSIPushAlertDetails();
        lightning.setTypeInt(3);
        lightning.setLocation("Newark");
        lightning.setAlertLocation(where);
        // Alert launches carry a "WSIMessageInfo" marker with the details under
        // "WSI_ALERT_DETAILS"; the relaunch from recents below carries the details without the
        // marker.
        activity = start(new Intent().putExtra("WSIMessageInfo", "WSIMessageInfo").putExtra("WSI_ALERT_DETAILS", lightning));
        Fragment radar = shown(activity);
        assertTrue(radar instanceof FDMapFragment);
        assertEquals("Lightning", radar.getArguments().getString("title"));
        // The lightning alert leaves the shared selected radar position at 3.
        assertEquals(3, SharedResources.newInstance().getSelectedRadarPos());

        // A station ad hoc alert (type 6) opens the ad hoc alert screen.
        WSIPushAlertDetails adHoc = new WSIPushAlertDetails();
        adHoc.setTypeInt(6);
        adHoc.setTitle("Flooding on Main Street");
        adHoc.setAdHocAlertType("image/jpeg");
        activity = start(new Intent().putExtra("WSIMessageInfo", "WSIMessageInfo").putExtra("WSI_ALERT_DETAILS", adHoc));
        assertTrue(shown(activity) instanceof AdHocFragment);

        // Relaunched from recents, a stale alert is dropped and Home opens.
        ActivityController<MainActivity> running = activities.start(MainActivity.class,
                new Intent().putExtra("WSI_ALERT_DETAILS", adHoc).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        // With FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY the activity must discard the alert in
        // SharedResources and open Home, so a relaunch from recents does not replay an old alert.
        activity = running.get();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertNull(SharedResources.newInstance().getWsiPushAlertDetails());

        // An alert tapped while the app runs reaches it, paused, as a new intent, and opens its own screen.
        running.pause().newIntent(new Intent().putExtra("WSIMessageInfo", "WSIMessageInfo").putExtra("WSI_ALERT_DETAILS", adHoc)).resume();
        // The same activity instance receives the alert through newIntent, so this checks the
        // routing of a new intent rather than of onCreate.
        assertTrue(shown(activity) instanceof AdHocFragment);
    }

    @Test
    public void aClosedActivityNoLongerReceivesContentCards() {
        ActivityController<MainActivity> first = activities.start(MainActivity.class);
        // The first activity is closed, which takes it through destroy, before the second one
        // starts.
        first.close();
        MainActivity second = start(new Intent());
        first.get().contentCardArrayList = null;
        // Both lists are nulled so that only a fresh delivery of cards can set them again.
        second.contentCardArrayList = null;
        // Asks Braze to deliver its cached cards again, which reaches only the subscribers still
        // registered.
        Braze.getInstance(second).requestContentCardsRefreshFromCache();
        TestSupport.waitFor("the content cards", () -> second.contentCardArrayList != null);
        // The second activity got its cards while the closed one got none, so the closed
        // activity's subscription ended when it closed.
        assertNull(first.get().contentCardArrayList);
    }

    /**
     * Depth-first search of the view tree for a shown snackbar_text view, idling the main looper
     * on each call so posted show and dismiss work has run. It returns null when none is visible,
     * which the final waitFor of the network test relies on.
     */
    private static TextView snackbarText(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        if (view.getId() == R.id.snackbar_text && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = snackbarText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The colour the snackbar's own view was given (the text sits inside it). */
    private static int background(TextView text) {
        // Walks up from the text to the first ancestor whose background is a ColorDrawable; the
        // code relies on such an ancestor existing before it runs out of parents.
        View bar = text;
        while (!(bar.getBackground() instanceof ColorDrawable)) {
            bar = (View) bar.getParent();
        }
        return ((ColorDrawable) bar.getBackground()).getColor();
    }
}
