/*
 * Drives the More tab of MainActivity: it reads the menu's rows, taps them, and checks which
 * fragment ends up in the main container or which URL its web view loaded. choose opens the tab
 * when needed and taps the row whose sub_heading_text equals the entry, using the recursive rows
 * search. loadedUrl reads the last URL recorded on the webTraffic view. The tests cover the menu's
 * order and targets, app links with and without an installed app or its fields, and the pages'
 * loading dialogs.
 */
package com.belnotra.weather.app.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.menunew.Data;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.view.activities.MainActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The More tab: the menu from the MENU config, and each entry's way to its screen through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
    }

    /** Opens the More tab and taps the row with the given text. */
    static Fragment choose(MainActivity activity, String entry) {
        // Tapping an entry leaves the tab, so the tab is reopened only when the menu is not on
        // screen.
        if (!(shown(activity) instanceof MenuFragment)) {
            activity.findViewById(R.id.action_more).performClick();
        }
        // Matching needs the exact text, and the first matching row is tapped. Without a match,
        // the test fails with the entry as its message.
        TextView row = rows(shown(activity).requireView(), new ArrayList<>()).stream()
                .filter(t -> t.getText().toString().equals(entry)).findFirst().orElseThrow(() -> new AssertionError(entry));
        row.performClick();
        return shown(activity);
    }

    private static List<TextView> rows(View view, List<TextView> found) {
        // Collects views with the id sub_heading_text in depth-first child order, and does not
        // look inside a view once it has matched.
        if (view.getId() == R.id.sub_heading_text) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static String loadedUrl(Fragment fragment) {
        WebView web = fragment.requireView().findViewById(R.id.webTraffic);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void eachEntryOfTheShippedMenuReachesItsScreen() {
        MainActivity activity = activities.start(MainActivity.class).get();
        // The station message and the alerts at the default place add their own entries once they have come.
        TestSupport.waitFor("station message and alerts", () -> SharedResources.newInstance().getNotification() != null
                && WeatherDataPresenter.newInstance().getSortedNotificationAlerts() != null
                && !WeatherDataPresenter.newInstance().getSortedNotificationAlerts().isEmpty());
        // The banner text is itself a menu row, so it is read from the notification before the tab
        // is opened.
        String message = ((Notification) SharedResources.newInstance().getNotification()).getBanner();
        activity.findViewById(R.id.action_more).performClick();
        List<String> texts = new ArrayList<>();
        for (TextView row : rows(shown(activity).requireView(), new ArrayList<>())) {
            texts.add(row.getText().toString());
        }
        // The config's entries in their order ("Forecast" shown as hour-by-hour), with the station updates
        // entry the adapter adds.
        List<String> config = List.of("Hour-by-Hour Forecast", "10 Day", "Today", "Radar", "Search", "Weather News",
                "Storm Pins", "Settings", "Privacy Policy");
        // Filtering the rows down to the config's entries checks their order while ignoring rows
        // that are added at runtime.
        assertEquals(config, texts.stream().filter(config::contains).collect(Collectors.toList()));
        assertTrue(texts.containsAll(List.of("KSTN Weather Updates", "Warnings", message)));

        // A LinkedHashMap keeps insertion order, so the screens are visited in this order, each
        // one through choose, which reopens the tab.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("Hour-by-Hour Forecast", TomorrowFragment.class);
        screens.put("10 Day", WeekFragment.class);
        screens.put("Today", NewTodayFragment.class);
        screens.put("Radar", FDMapFragment.class);
        screens.put("Search", LocationSearchFragment.class);
        screens.put("Settings", SettingsFragment.class);
        screens.put("KSTN Weather Updates", MetVideoFragment.class);
        screens.put("Storm Pins", AppLinkFragment.class);
        screens.put("Warnings", AlertFragment.class);
        screens.put(message, NotificationFragment.class);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            assertEquals(screen.getKey(), screen.getValue(), choose(activity, screen.getKey()).getClass());
        }
        Fragment page = choose(activity, "Weather News");
        // Web entries are checked by the URL their web view loaded rather than by fragment class.
        assertEquals("http://127.0.0.1:18080/pages/news.html", loadedUrl(page));
        page = choose(activity, "Privacy Policy");
        assertEquals("http://127.0.0.1:18080/pages/privacy.html", loadedUrl(page));
        assertEquals("Privacy Policy", ((TextView) page.requireView().findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void appLinksLaunchTheAppOrOfferTheStoreOrThePage() throws Exception {
        MainActivity activity = activities.start(MainActivity.class).get();
        // Takes the Data of the first menu item whose screen is "applink". The setters below
        // change it in place, so the next tap follows the new fields.
        Data link = WeatherAppApplication.getInstance().getMenuNew().stream()
                .filter(m -> "applink".equals(m.getScreen())).map(MENUNEW::getData).findFirst().get();

        // Not installed: the store offer, whose button opens the app's store page and closes the offer.
        Fragment offer = choose(activity, "Storm Pins");
        // Clears the recorded starts so that getNextStartedActivity returns the intent from this
        // click.
        shadowOf(activity).clearNextStartedActivities();
        offer.requireView().findViewById(R.id.btn_download).performClick();
        assertEquals("market://details?id=com.belnotra.weather.stormpins", shadowOf(activity).getNextStartedActivity().getDataString());
        // The same click closes the offer, which brings Home back.
        assertTrue(shown(activity) instanceof HomeFragment);

        // No package name: the install page in a web view.
        link.setPackageName("");
        assertEquals("http://127.0.0.1:18080/pages/stormpins.html", loadedUrl(choose(activity, "Storm Pins")));
        // No app schema: the link's own page in the internal web view.
        link.setAppSchema("");
        Fragment page = choose(activity, "Storm Pins");
        assertTrue(page instanceof InternalWebViewFragment);
        assertEquals(link.getUrl(), loadedUrl(page));

        // Installed: the app is launched.
        link.setAppSchema("stormpins://");
        link.setPackageName("com.belnotra.weather.stormpins");
        ComponentName app = new ComponentName("com.belnotra.weather.stormpins", "com.belnotra.weather.stormpins.Main");
        // Registers an activity with a MAIN/LAUNCHER filter for the package, so the package
        // manager can resolve a launch for it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, launcher);
        choose(activity, "Storm Pins");
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertNotNull(launched);
        assertEquals(app, launched.getComponent());
    }

    /** An app link's install page: it keeps its own link, sends the page's links to the browser, and its loading dialog goes when the user leaves. */
    @Test
    public void anInstallPageKeepsItsLinkOpensLinksInTheBrowserAndClosesItsDialogOnLeaving() {
        MainActivity activity = activities.start(MainActivity.class).get();
        // A second page is created but never shown, and the install fragment must still load its
        // own URL.
        WebViewFragment install = WebViewFragment.newInstance(activity, "http://127.0.0.1:18080/pages/stormpins.html", true);
        WebViewFragment.newInstance(activity, "http://127.0.0.1:18080/pages/news.html", false);
        activity.replaceFragment(install, "WebFragment");
        assertEquals("http://127.0.0.1:18080/pages/stormpins.html", loadedUrl(shown(activity)));

        WebView web = install.requireView().findViewById(R.id.webTraffic);
        shadowOf(activity).clearNextStartedActivities();
        // Returning true means the web view does not load the link itself. The link goes to the
        // browser as an ACTION_VIEW intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/pages/news.html"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18080/pages/news.html", browser.getDataString());

        // Calling onPageStarted directly raises the loading dialog, and showing Home must then
        // dismiss it.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:18080/pages/news.html", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        activity.handleEvent(UiEvent.SHOW_HOME, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void eachWebPageKeepsItsOwnLinkAndTitleAndLeavesNoLoadingDialog() {
        MainActivity activity = activities.start(MainActivity.class).get();
        Fragment privacy = choose(activity, "Privacy Policy");
        String link = loadedUrl(privacy);
        WebView web = privacy.requireView().findViewById(R.id.webTraffic);
        // Starting the page load by hand shows the loading dialog that the next steps expect to be
        // dismissed.
        shadowOf(web).getWebViewClient().onPageStarted(web, link, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // another page opens while the policy is still loading; then the policy comes back
        choose(activity, "Weather News");
        assertFalse("the loading dialog went with the policy's view", ShadowDialog.getLatestDialog().isShowing());
        // Puts the same fragment instance back under its tag. Its view is rebuilt, and it must
        // again load the policy's URL and show its title.
        activity.replaceFragment(privacy, privacy.getTag());
        assertEquals(link, loadedUrl(shown(activity)));
        assertEquals("Privacy Policy", ((TextView) privacy.requireView().findViewById(R.id.header_title)).getText().toString());
    }
}
