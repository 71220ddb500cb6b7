/*
 * Exercises FirebaseInstanceIDService.onMessageReceived for each message type the test sends: typ
 * 3, 5, 6, 7 and 1, plus a general message with no typ. It checks each posted notification's text
 * or title and, when tapped, which fragment MainActivity shows in radar_left_drawer_wrapper.
 * receive delivers one message and waits for a non-summary notification, and tap replays the
 * content intent into MainActivity. Type 7 makes the service fetch from a fixed https host, so
 * serveNwsHostFromStandIn installs a process-wide URL stream handler that sends that host's paths
 * to StandInServer. Further checks cover the group's delete intent, messages without a place name,
 * and an alert that cannot be parsed and is stored instead of shown.
 */
package com.belnotra.weather.app.presenter.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.AdHocFragment;
import com.belnotra.weather.app.view.fragments.FDMapFragment;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FirebaseInstanceIDServiceTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    /** The https URLs asked for the NWS host, which can't be reached here: the test serves their path from the stand-in server. */
    private static final List<String> NWS_ASKED = new ArrayList<>();
    /** A JVM takes one URL stream handler factory, so the NWS host is served once for all the tests. */
    private static boolean nwsHostServed;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric shadows this manager, so shadowOf(manager) lists what the service posted.
     */
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);

    /** The tapped alert stays pending (and moves the forecast to its place) for the process; later tests start without. */
    @After
    public void dropThePendingAlert() {
        SharedResources.newInstance().setWsiPushAlertDetails(null);
    }

    @Test
    public void eachMessageTypeEndsInItsNotificationAndItsTapInItsScreen() throws Exception {
        // Must run before the typ 7 message, whose handling opens the https URL.
        serveNwsHostFromStandIn();
        FirebaseInstanceIDService service = Robolectric.setupService(FirebaseInstanceIDService.class);

        // receive takes alternating keys and values, so this is typ=3, locKey=TO.W, and so on.
        Notification lightning = receive(service, "typ", "3", "locKey", "TO.W", "locAlias", "Olathe", "dist", "4", "regcoords", "[39.1,-94.6]");
        assertEquals("Lightning detected 4 miles away from Olathe", text(lightning));
        assertEquals(FDMapFragment.class, tap(lightning).getClass());
        // Tapping the lightning notification sets the app's selected latitude to the first
        // regcoords value, 39.1. The 1e-4 tolerance absorbs any float rounding.
        assertEquals(39.1, WeatherAppApplication.getInstance().getmCurrentSetectedLat(), 1e-4);

        Notification rain = receive(service, "typ", "5", "locKey", "FF.W", "locAlias", "Olathe", "regcoords", "[39.1,-94.6]");
        assertEquals("Precipitation detected near Olathe", text(rain));
        assertEquals(FDMapFragment.class, tap(rain).getClass());

        Notification adHoc = receive(service, "typ", "6", "locKey", "AH", "locAlias", "Olathe", "UniqueID", "adhoc-tornado-video", "regcoords", "[39.1,-94.6]");
        assertEquals("Tornado warning update", adHoc.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AdHocFragment.class, tap(adHoc).getClass());

        // The suffix is whole hours since the epoch: currentTimeMillis divided by 3,600,000, so
        // 7,200,000 ms gives 2.
        String ids = "wx_391000_-946000_" + System.currentTimeMillis() / 3_600_000;
        Notification nws = receive(service, "typ", "7", "locKey", "SV.A", "locAlias", "Olathe", "ids", ids, "regcoords", "[39.1,-94.6]");
        // Index 0 holds the first URL asked for the NWS host in this test, because
        // serveNwsHostFromStandIn starts the list empty on each call.
        assertEquals("https://wsidata.weather.com/201303/en-us/weather/alerts/" + ids, NWS_ASKED.get(0));
        assertEquals("has been issued for Olathe", text(nws));
        assertEquals(AdHocFragment.class, tap(nws).getClass());

        Notification other = receive(service, "typ", "1", "locKey", "TO.W", "locAlias", "Olathe");
        assertEquals("Tornado Warning", other.extras.getString(Notification.EXTRA_TITLE));
        // Dismissing the alerts (their group) reaches the receiver, which empties the list of posted alerts.
        Notification group = shadowOf(manager).getNotification(4536346);
        assertEquals(NotificationBroadcastReceiver.class.getName(), shadowOf(group.deleteIntent).getSavedIntent().getComponent().getClassName());
        group.deleteIntent.send();
        // The broadcast is delivered on the main looper; idling runs the receiver before the count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, WSIPushManager.getInstance().getNotificationCount());

        // With no typ, the message is general: it gets a fixed title, and its "a" text is saved
        // under push-notification-message.
        Notification general = receive(service, "a", "Storms tonight", "cid", "c-1");
        assertEquals("KSTN Weather Update", general.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Storms tonight", Utils.loadString("push-notification-message"));
    }

    @Test
    public void lightningAndPrecipitationWithoutAPlaceNameAreShownWithoutOne() {
        FirebaseInstanceIDService service = Robolectric.setupService(FirebaseInstanceIDService.class);
        // Without locAlias, the " from Olathe" and " near Olathe" endings are left off.
        assertEquals("Lightning detected 4 miles away", text(receive(service, "typ", "3", "locKey", "TO.W", "dist", "4", "regcoords", "[39.1,-94.6]")));
        assertEquals("Precipitation detected", text(receive(service, "typ", "5", "locKey", "FF.W", "regcoords", "[39.1,-94.6]")));
    }

    @Test
    public void anAlertThatCannotBeParsedIsKeptForSupport() throws Exception {
        serveNwsHostFromStandIn();
        // No regcoords here, and the ids are ones for which no alert can be parsed. The whole push
        // must then be saved under WSI_UN-PARSABLE_PUSH, and nothing may be posted.
        Map<String, String> data = Map.of("typ", "7", "locKey", "SV.A", "locAlias", "Olathe", "ids", "wx-unknown");
        Robolectric.setupService(FirebaseInstanceIDService.class).onMessageReceived(new RemoteMessage.Builder("sender").setData(data).build());
        // The push is handled off the test thread, so the stored string is polled.
        TestSupport.waitFor("the push to be kept", () -> Utils.loadString("WSI_UN-PARSABLE_PUSH").contains("wx-unknown"));
        // A size of 0 means no notification at all, group summary included.
        assertEquals(0, shadowOf(manager).size());
    }

    private Notification receive(FirebaseInstanceIDService service, String... keyValues) {
        // Clears earlier notifications so the one found below belongs to this message.
        manager.cancelAll();
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        service.onMessageReceived(builder.setData(data).build());
        List<Notification> posted = new ArrayList<>();
        // Polls until at least one non-summary notification exists. The list is rebuilt on each
        // poll so it reflects only the current state, and the FLAG_GROUP_SUMMARY bit drops the
        // group's summary.
        TestSupport.waitFor("a notification", () -> {
            posted.clear();
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if ((n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                    posted.add(n);
                }
            }
            return !posted.isEmpty();
        });
        // After cancelAll, the first non-summary notification is the one this message produced.
        return posted.get(0);
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text into "null", so an assertion fails on a readable
        // value instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Opens the notification as a tap would and gives the screen MainActivity shows. */
    private Fragment tap(Notification notification) {
        // The saved intent is the Intent wrapped by the PendingIntent that a tap would fire.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<MainActivity> controller = activities.start(MainActivity.class, intent);
        // Idling runs the fragment transactions MainActivity posts, so the screen is in place
        // before lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = controller.get().getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
        assertNotNull(screen);
        // The activity is torn down so the next tap starts a new one. The returned fragment is
        // only compared by class.
        controller.pause().stop().destroy();
        return screen;
    }

    /**
     * Type 7 asks the fixed https host the app names; the test serves that URL's path from the stand-in server and
     * records the URL asked.
     */
    private static void serveNwsHostFromStandIn() throws Exception {
        // setURLStreamHandlerFactory throws if called a second time in a JVM, so later calls only
        // reset the recorded URLs.
        if (nwsHostServed) {
            NWS_ASKED.clear();
            return;
        }
        // URL.getURLStreamHandler is private static. The JDK's https handler is fetched before the
        // factory is installed, so other https hosts can still be opened through it once new
        // lookups go through the factory.
        Method handlerOf = URL.class.getDeclaredMethod("getURLStreamHandler", String.class);
        handlerOf.setAccessible(true);
        URLStreamHandler https = (URLStreamHandler) handlerOf.invoke(null, "https");
        Method open = URLStreamHandler.class.getDeclaredMethod("openConnection", URL.class);
        open.setAccessible(true);
        // Returning null for any protocol but https leaves those protocols on their default
        // handlers.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if ("wsidata.weather.com".equals(url.getHost())) {
                    NWS_ASKED.add(url.toString());
                    // getFile keeps both the path and the query, so the same resource is asked of
                    // StandInServer.base().
                    return new URL(StandInServer.base() + url.getFile()).openConnection();
                }
                try {
                    // Reflective failures are wrapped in IOException because openConnection may
                    // only throw IOException.
                    return (URLConnection) open.invoke(https, url);
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            }
        });
        nwsHostServed = true;
    }
}
