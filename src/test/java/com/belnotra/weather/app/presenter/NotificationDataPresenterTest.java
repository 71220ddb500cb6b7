/*
 * Follows a pushed notification from fetch to screen. First the presenter fetches from the test
 * server and posts a tray notification once its image has arrived. The tray's content intent then
 * opens MainActivity on the notification list, and a header tap there shares a screenshot through
 * the FileProvider. A later fetch finally sets a stored flag once the requester has been told. The
 * FileProvider roots are cleared first and the activity is started from the tray's own intent, so
 * each step runs the way it does on a device.
 */
package com.belnotra.weather.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.NotificationFragment;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationDataPresenterTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    /**
     * Closes the started activity after the test, so its receivers and loads do not run on into
     * the next test.
     */
    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    @Test
    public void aFetchedNotificationReachesTheTrayAndItsScreen() throws Exception {
        // Must run before the share step builds its content URI. Otherwise FileProvider would
        // still hold roots from an earlier test's files folder.
        TestSupport.forgetFileProviderRoots();
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Utils.saveBoolean("push-notification-active", true);
        Utils.saveString("push-notification-message", "Storms tonight");

        NotificationDataPresenter.newInstance().fetchData(true);
        // Posted once the station's image has arrived.
        TestSupport.waitFor("the tray notification with its image", () -> shadowOf(manager).getNotification(R.string.notification_id_carnival) != null
                && shadowOf(manager).getNotification(R.string.notification_id_carnival).getLargeIcon() != null);
        // The notification id is the value of the R.string.notification_id_carnival resource.
        Notification tray = shadowOf(manager).getNotification(R.string.notification_id_carnival);
        assertEquals("KSTN Weather Update", tray.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(tray.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("A line of storms"));

        // getSavedIntent returns the intent that the tray's PendingIntent wraps, so the activity
        // starts just as a tap on the tray entry would start it.
        ActivityController<MainActivity> controller = activities.start(MainActivity.class, shadowOf(tray.contentIntent).getSavedIntent());
        MainActivity main = controller.get();
        // The fragment swap happens in later main-looper work, so the test waits for it rather
        // than checking at once.
        TestSupport.waitFor("the notification screen", () ->
                main.getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper) instanceof NotificationFragment);
        ListView list = main.getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper).requireView()
                .findViewById(R.id.notification_list1);
        // A null convertView makes the adapter build a fresh view for the first row.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("From KSTN Chief Meteorologist", ((TextView) row.findViewById(R.id.notification_header)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.notification_time)).getText().toString().startsWith("POSTED "));
        assertNotNull(((TextView) row.findViewById(R.id.notification_text)).getText());
        // A header tap shares a screenshot through the FileProvider.
        main.getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper).requireView().findViewById(R.id.header_title).performClick();
        // Takes the share intent that the header tap started.
        Intent share = shadowOf(main).getNextStartedActivity();
        // The action, subject and stream URI are joined into one string. The stream URI carries
        // the app's FileProvider authority and the images path.
        assertEquals(Intent.ACTION_SEND + " Weather update from KSTN Chief Meteorologist content://android.com.belnotra.weather.wplg.fileprovider/images/shared_image.png",
                share.getAction() + " " + share.getStringExtra(Intent.EXTRA_SUBJECT) + " " + share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Opened from the tray, a later fetch tells the activity (the presenter's requester) once.
        NotificationDataPresenter.newInstance().fetchData(false);
        // Polls the stored flag, which turns true once the requester has been told.
        TestSupport.waitFor("the requester to be told", () -> Utils.loadBoolean("hasPushNotificationOpenedAtleastOnce", false));
        controller.pause().stop().destroy();
    }
}
