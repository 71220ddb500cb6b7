/*
 * Drives the location tab of MainActivity through its views: typing a query, tapping a prediction,
 * starring recent searches, toggling alerts, reordering and deleting favourites, and restarting
 * the activity. Every test seeds or reads the Room location table through db(), which runs the DAO
 * call off the main thread. Asynchronous work is awaited with TestSupport.waitFor or by idling the
 * main looper. clearSavedCities runs around each test, so the tables, the default-location flag,
 * the alert details, the presenter and the location manager start from nothing. Rows are found by
 * the text they show, through rowWithText and holds.
 */
package com.belnotra.weather.app.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.adapters.FavCityAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationDao;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Function;

import standin.StandInServer;

/** The Location tab: Places search, recent searches and favourites kept in the Room database. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.HostGeocoder.class)
public class LocationSearchFragmentTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    private ActivityController<MainActivity> controller;

    @Before
    @After
    public void clearSavedCities() {
        // a phone in the user's hand: no view takes the focus by itself
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // clearAllTables goes through db() because the database refuses to run on the main thread.
        db(dao -> {
            DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase().clearAllTables();
            return null;
        });
        WeatherAppApplication.deleteDefaultLocation(false);
        SharedResources.newInstance().setWsiPushAlertDetails(null);
        WeatherDataPresenter.instance = null;
        // a new application for each test: the location manager of an earlier one goes
        CustomLocationManager.getInstance().removeUpdate(true);
    }

    @Test
    public void searchedPlacesShowOnHomeBecomeFavouritesAndStayAfterARestart() {
        MainActivity activity = start();
        // pick opens the search tab each time, sets the geocoder's city name, and returns only
        // once Home is shown.
        pick(activity, "Springfield", "Springfield, MO", "Springfield");
        assertTrue(shown(activity) instanceof HomeFragment);
        // The forecast URL carries the position as geocode=lat,lon, so this checks that the picked
        // place's coordinates reached the request, not just its name.
        TestSupport.waitFor("Springfield's forecast and name", () -> forecastFor(activity, "37.209,-93.2923", "Springfield"));
        pick(activity, "Chic", "Chicago, IL", "Chicago");
        TestSupport.waitFor("Chicago's forecast and name", () -> forecastFor(activity, "41.8781,-87.6298", "Chicago"));

        openSearch(activity);
        View recents = activity.findViewById(R.id.recent_search_city_list);
        // Chicago was picked after Springfield, so its row must be the first child of the recents
        // list.
        assertEquals("the newest first", ((ViewGroup) recents).getChildAt(0), waitForRow(recents, "Chicago, IL"));
        // Chicago only becomes a favourite, while Springfield becomes a favourite with alerts.
        // That choice must reach both the saved WSIPAYLOAD string and a registration the server
        // received.
        favourite(activity, "Chicago, IL", R.id.make_favorite);
        favourite(activity, "Springfield, MO", R.id.send_wsi_alerts);
        TestSupport.waitFor("the WSI registration", () -> Utils.loadString("WSIPAYLOAD").contains("37.209")
                && StandInServer.registrations().values().stream().anyMatch(posted -> posted.contains("37.209")));
        // Both choices make a favourite, so two are stored, and only Springfield is flagged as
        // registered.
        assertEquals(2, db(dao -> dao.getAllFavouriteCities()).size());
        assertTrue(db(dao -> dao.getSingleCityData(placeId("Springfield, MO")).isRegisteredWithWSI()));

        // a restart: the favourites come back from the database, each with the server's current temperature
        controller.pause().stop().destroy();
        MainActivity restarted = start();
        openSearch(restarted);
        View favourites = restarted.findViewById(R.id.added_city_list);
        TestSupport.waitFor("temperatures in the favourites", () -> db(dao -> dao.getUpdateCity(placeId("Chicago, IL")).getWeatherCondition()) != null
                && rowWithText(favourites, "°") != null && rowWithText(favourites, "Springfield, MO") != null);
        // There are three rows: two favourites plus the current location's row. The Denver-only
        // test likewise shows two rows for one favourite.
        assertEquals(3, ((ViewGroup) favourites).getChildCount());
        assertTextHasRoom(rowWithText(favourites, "Springfield, MO"));

        // Chicago's bell registers it for alerts too; edit mode then deletes it
        View chicago = rowWithText(favourites, "Chicago, IL");
        // The bell on a row that is already a favourite registers it. The wait needs both the
        // database flag and the payload carrying Chicago's latitude.
        chicago.findViewById(R.id.alert_button).performClick();
        TestSupport.waitFor("Chicago's alerts", () -> db(dao -> dao.getSingleCityData(placeId("Chicago, IL")).isRegisteredWithWSI())
                && Utils.loadString("WSIPAYLOAD").contains("41.8781"));
        assertEquals(2, Utils.getFavouriteCityList(restarted).size());
        restarted.findViewById(R.id.edit_title).performClick();
        // The row is fetched again after edit mode is toggled, so the delete buttons are taken
        // from the view now in the list.
        chicago = rowWithText(favourites, "Chicago, IL");
        assertTextHasRoom(chicago);
        // Deleting takes two taps in the same row, first delete_button and then button_delete.
        chicago.findViewById(R.id.delete_button).performClick();
        chicago.findViewById(R.id.button_delete).performClick();
        // Deleting only drops the favourite: the row leaves the list, yet getSingleCityData still
        // finds Chicago in the database.
        TestSupport.waitFor("Chicago no longer a favourite", () -> db(dao -> dao.getAllFavouriteCities()).size() == 1);
        assertNull(rowWithText(favourites, "Chicago, IL"));
        assertNotNull(db(dao -> dao.getSingleCityData(placeId("Chicago, IL"))));
        assertEquals(1, Utils.getFavouriteCityList(restarted).size());
    }

    @Test
    public void pickingAKnownPlaceAgainMakesItTheNewestAndFiveFavouritesOfferEditMode() {
        // Seeds five recent searches at one position, 40.0,-100.0. All but Atlanta are favourites,
        // so four favourites exist before the activity starts. Each id is placeId of the name
        // without ", USA", and placeId appends it again, so "Denver, CO, USA" gives
        // "denver-co-usa".
        for (String name : new String[]{"Denver, CO, USA", "Boston, MA, USA", "Miami, FL, USA", "Seattle, WA, USA", "Atlanta, GA, USA"}) {
            LocationEntity city = new LocationEntity();
            city.setPlaceId(placeId(name.replace(", USA", "")));
            city.setCityName(name.substring(0, name.indexOf(',')));
            city.setAddress(name.replace(", USA", ""));
            city.setLatitude("40.0");
            city.setLongitude("-100.0");
            city.setRecentSearch(true);
            city.setIs_fav(!name.startsWith("Atlanta"));
            db(dao -> {
                dao.insert(city);
                return null;
            });
        }
        MainActivity activity = start();
        pick(activity, "Denver", "Denver, CO", "Denver");
        // Denver is already stored, so the forecast must use the stored 40.0,-100.0.
        TestSupport.waitFor("the forecast at the stored position", () -> forecastFor(activity, "40.0,-100.0", "Denver"));
        List<LocationEntity> recents = db(dao -> dao.getAllRecentSearchCities());
        // Recent searches come back oldest first, so the last element is the newest. Picking
        // Denver again moves it there without adding a sixth row or clearing its favourite flag.
        LocationEntity denver = recents.get(recents.size() - 1);
        assertEquals("the newest recent search", placeId("Denver, CO"), denver.getPlaceId());
        assertTrue("still a favourite", denver.isIs_fav());
        assertEquals(5, recents.size());

        // four favourites and the current location: a fifth is refused with the offer of edit mode
        openSearch(activity);
        View atlanta = waitForRow(activity.findViewById(R.id.recent_search_city_list), "Atlanta, GA");
        atlanta.findViewById(R.id.fav_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper was idled first, so the dialog raised by the star tap exists when it is read
        // here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.remove_fav_dialog_heading), shadowOf(dialog).getTitle().toString());
        // Accepting the offer turns edit mode on, which shows in the static FavCityAdapter flag
        // and in the title switching to Done. Atlanta stays a non-favourite.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FavCityAdapter.isEditClicked);
        assertEquals(activity.getString(R.string.done), ((TextView) activity.findViewById(R.id.edit_title)).getText().toString());
        assertFalse(db(dao -> dao.getSingleCityData(placeId("Atlanta, GA")).isIs_fav()));
    }

    @Test
    public void theCurrentLocationDraggedBelowAFavouriteKeepsItsPlaceAndTogglesItsOwnAlerts() {
        // Only Denver is stored, so the list shows two rows: the current location at position 0
        // and Denver at 1.
        storeDenverAsFavourite();
        MainActivity activity = start();
        openSearch(activity);
        RecyclerView favourites = activity.findViewById(R.id.added_city_list);
        TestSupport.waitFor("both rows' weather", () -> favourites.getChildCount() == 2
                && holds(favourites.getChildAt(0), "°") && holds(favourites.getChildAt(1), "°"));
        View editButton = activity.findViewById(R.id.edit_title);
        editButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the drag helper moves the row a step at a time, each step from the row's current position
        RecyclerView.ViewHolder current = favourites.findViewHolderForAdapterPosition(0);
        ((FavCityAdapter) favourites.getAdapter()).onViewMoved(0, 1);
        assertEquals(1, current.getAdapterPosition());

        // its bell, which shows the stored choice (alerts on), turns them off
        editButton.performClick();
        TestSupport.waitFor("the bells back", () -> favourites.findViewHolderForAdapterPosition(1) != null
                && favourites.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.alert_button).getVisibility() == View.VISIBLE);
        // The default of true passed to loadBoolean means an unset key counts as alerts on. After
        // the click, the stored value must be false.
        assertTrue(Utils.loadBoolean("is_current_location_alerts_enabled", true));
        favourites.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.alert_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Utils.loadBoolean("is_current_location_alerts_enabled", true));
    }

    private MainActivity start() {
        // Keeps the controller so a test can pause, stop or destroy this activity later. Idling
        // lets the first fragment transactions finish.
        controller = activities.start(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Fragment shown(MainActivity activity) {
        // Idles the looper so pending fragment transactions are done before the fragment in
        // radar_left_drawer_wrapper is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
    }

    private static void openSearch(MainActivity activity) {
        activity.findViewById(R.id.action_location).performClick();
        assertTrue(shown(activity) instanceof LocationSearchFragment);
    }

    /** Types the query in the search box and taps the prediction; the host's geocoder names the place {@code city}. */
    private static void pick(MainActivity activity, String query, String prediction, String city) {
        openSearch(activity);
        // The city is set before the tap, because the geocoding that uses it happens after the
        // prediction is clicked.
        TestSupport.HostGeocoder.city = city;
        ((TextView) activity.findViewById(R.id.inputSearch)).setText(query);
        View row = waitForRow(activity.findViewById(R.id.list_view_city), prediction);
        row.performClick();
        TestSupport.waitFor("Home", () -> shown(activity) instanceof HomeFragment);
    }

    private static boolean forecastFor(MainActivity activity, String latLon, String city) {
        String url = SharedResources.newInstance().getLastHitWeatherURI();
        TextView header = activity.findViewById(R.id.header_title);
        // All the conditions must hold together: the last forecast URL has the coordinates, the
        // presenter has dailies, and the header shows exactly the city name.
        return url != null && url.contains("geocode=" + latLon) && !WeatherDataPresenter.newInstance().getDailies().isEmpty()
                && header != null && city.equals(header.getText().toString());
    }

    /** Taps the recent search's star, then the bottom sheet's choice. */
    private static void favourite(MainActivity activity, String name, int choice) {
        View star = waitForRow(activity.findViewById(R.id.recent_search_city_list), name).findViewById(R.id.fav_imageview);
        star.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is found by scanning the fragment manager, and the last BottomSheetFragment
        // wins. If none is found, sheet stays null and the test fails at the next line.
        BottomSheetFragment sheet = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomSheetFragment) {
                sheet = (BottomSheetFragment) fragment;
            }
        }
        sheet.requireView().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The favourite's name and weather take the room between its icon and its alert button. */
    private static void assertTextHasRoom(View row) {
        shadowOf(Looper.getMainLooper()).idle();
        View name = row.findViewById(R.id.city_name);
        // The name must have a width, and its container must end at or before the left edge of the
        // alert button.
        assertTrue("the name has room", name.getWidth() > 0 && ((View) name.getParent()).getRight() <= row.findViewById(R.id.alert_button).getLeft());
    }

    private static View waitForRow(View list, String text) {
        // Polls until a matching row exists, then searches again to return it, because the wait
        // yields only a boolean.
        TestSupport.waitFor(text, () -> rowWithText(list, text) != null);
        return rowWithText(list, text);
    }

    /** The list's row that shows a text containing {@code text}, or the text view itself for a one-view row. */
    private static View rowWithText(View list, String text) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only direct children of the list are returned, though holds matches text at any
            // depth inside them.
            if (holds(group.getChildAt(i), text)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        // A TextView counts only if its own visibility is VISIBLE. The match is a substring match,
        // so "°" finds any shown temperature.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The Places stand-in's id of a listed address. */
    private static String placeId(String address) {
        // Appends ", USA", lower-cases the result and turns each run of other characters into one
        // hyphen. For example, "Springfield, MO" becomes "springfield-mo-usa".
        return (address + ", USA").toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }

    /** Denver, stored as a favourite city. */
    private static void storeDenverAsFavourite() {
        LocationEntity denver = new LocationEntity();
        denver.setPlaceId(placeId("Denver, CO"));
        denver.setCityName("Denver");
        denver.setAddress("Denver, CO");
        denver.setLatitude("39.7392");
        denver.setLongitude("-104.9903");
        denver.setIs_fav(true);
        db(dao -> {
            dao.insert(denver);
            return null;
        });
    }

    /** Room refuses the main thread, as the screens know. */
    private static <T> T db(Function<LocationDao, T> query) {
        try {
            // Each call makes a new single-thread executor and waits on get(). Any failure,
            // including one thrown by the query, is rethrown as an AssertionError so the test
            // fails.
            return Executors.newSingleThreadExecutor().submit(() -> query.apply(
                    DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase().locationDao())).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFavouriteFirstInTheListStaysWhenTheScreenResumesWithoutTheCurrentLocationRow() {
        storeDenverAsFavourite();
        // the user deleted the current location's row, so Denver is the first favourite
        WeatherAppApplication.deleteDefaultLocation(true);
        MainActivity activity = start();
        openSearch(activity);
        View favourites = activity.findViewById(R.id.added_city_list);
        waitForRow(favourites, "Denver, CO");
        // Pausing and resuming reruns the screen's resume path, and Denver must still be listed
        // afterwards.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(rowWithText(favourites, "Denver, CO"));
    }

    /** The app is closed while the tab's lists, and then a tapped place, still load from the database. */
    @Test
    public void closingTheAppWhileTheTabStillLoadsLeavesNoCrash() throws Exception {
        // Exceptions on any thread are collected through the default handler. The old handler is
        // put back in finally so later tests are not affected.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // the loads take the database client under its class lock, so holding it keeps them waiting
            MainActivity activity = start();
            // The tab is opened and the activity destroyed while the lock is held, so its loads
            // can only proceed once the activity is gone.
            synchronized (DatabaseClient.class) {
                openSearch(activity);
                controller.pause().stop().destroy();
            }
            activity = start();
            openSearch(activity);
            ((TextView) activity.findViewById(R.id.inputSearch)).setText("Den");
            View row = waitForRow(activity.findViewById(R.id.list_view_city), "Denver, CO");
            // The same again for a tapped prediction: the click's database work runs after the
            // activity is destroyed.
            synchronized (DatabaseClient.class) {
                row.performClick();
                controller.pause().stop().destroy();
            }
            // The tapped place must still be saved though its activity is gone, and no thread may
            // have thrown.
            TestSupport.waitFor("Denver among the recent searches", () -> db(dao -> dao.getSingleCityData(placeId("Denver, CO"))) != null);
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
