/*
 * Runs MainActivity under Robolectric against the class-wide TestSupport.standInServer() resource
 * and checks the video feeds. The first test waits for Home's rows of view types 6 and 1 and
 * checks the live row's text and the application's HLS URL. It then opens the met updates screen
 * through onMenuItemClick and plays its first video. The second test plays an ad hoc video alert,
 * leaves it, and checks that keep-screen-on is cleared and audio focus abandoned. The third seeds
 * a live stream and checks that a later fetch adds its row. All three read and write the
 * SharedResources singleton, which is reset before each test.
 */
package com.belnotra.weather.app.view.fragments;

import static com.belnotra.weather.app.TestSupport.boundRow;
import static com.belnotra.weather.app.TestSupport.homeRows;
import static com.belnotra.weather.app.TestSupport.viewTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.model.wlivestream.WLivestream;
import com.belnotra.weather.app.presenter.receiver.LiveStreamInteractor;
import com.belnotra.weather.app.view.activities.MainActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The station video and live stream feeds: Home's rows and the "Updates" screen, from the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class StationVideoFeedsTest {

    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    @ClassRule
    public static ExternalResource server = TestSupport.standInServer();

    @Before
    public void fresh() throws Exception {
        // The tests put a live stream and an alert into the SharedResources singleton, so it is
        // reset before each test so that one test's values don't leak into the next.
        TestSupport.freshSharedResources();
    }

    @Test
    public void homeAndTheUpdatesScreenShowTheFeeds() {
        MainActivity activity = activities.start(MainActivity.class).get();
        RecyclerView rows = homeRows(activity);
        // containsAll over a List checks only that both view types are present, in any order and
        // at any positions.
        TestSupport.waitFor("the live stream and met update rows", () -> viewTypes(rows).containsAll(List.of(6, 1)));
        assertEquals("KSTN Weather Live", ((TextView) boundRow(rows, 6).findViewById(R.id.watchLiveTextView)).getText().toString());
        // This is the same URL that the video fragment is later expected to receive.
        assertEquals("http://127.0.0.1:18080/media/kstn-forecast.m3u8", WeatherAppApplication.getInstance().getHls());

        MENUNEW updates = new MENUNEW();
        // The menu item is matched by its screen string, and the same drawer_met_updates string is
        // then the tag the fragment is found by.
        updates.setScreen(activity.getString(R.string.drawer_met_updates));
        activity.onMenuItemClick(null, updates);
        shadowOf(Looper.getMainLooper()).idle();
        MetVideoFragment screen = (MetVideoFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.drawer_met_updates));
        RecyclerView videos = screen.requireView().findViewById(R.id.view_tomorrow_list);
        // Binds the row whose view type is that of position 0 and clicks its play icon.
        boundRow(videos, videos.getAdapter().getItemViewType(0)).findViewById(R.id.imageViewPlayIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The played URL is read from the arguments of the child fragment tagged VIDEO_FRAGMENT.
        assertEquals("http://127.0.0.1:18080/media/kstn-forecast.m3u8", screen.getChildFragmentManager()
                .findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT).requireArguments().getString("stream_url"));
    }

    /** The station's ad hoc video alert: leaving the screen while the video plays gives up the audio and keep-screen-on. */
    @Test
    public void leavingTheAdHocAlertWhileItsVideoPlaysGivesUpAudioAndScreen() {
        MainActivity activity = activities.start(MainActivity.class).get();
        WSIPushAlertDetails alert = new WSIPushAlertDetails();
        alert.setTypeInt(6);
        alert.setTitle("Flooding on Main Street");
        alert.setAdHocAlertType("video/mp4");
        alert.setURL("http://127.0.0.1:18080/media/kstn-forecast.m3u8");
        // The alert is put into SharedResources before the event, which carries no data.
        SharedResources.newInstance().setWsiPushAlertDetails(alert);
        activity.handleEvent(UiEvent.SHOW_AD_HOC_ALERT, null);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.icon_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int keepScreenOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masks the window flags, so only the keep-screen-on bit decides the check.
        assertTrue((activity.getWindow().getAttributes().flags & keepScreenOn) != 0);

        // Showing the week list takes the activity away from the alert screen while the video
        // plays.
        activity.handleEvent(UiEvent.SHOW_WEEK_LIST, null);
        shadowOf(Looper.getMainLooper()).idle();
        SharedResources.newInstance().setWsiPushAlertDetails(null);
        assertFalse((activity.getWindow().getAttributes().flags & keepScreenOn) != 0);
        // Robolectric's audio manager shadow records the last listener whose focus was abandoned,
        // so a non-null value means focus was given up at some point in the test.
        assertNotNull(shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void aLiveStreamThatComesAfterTheFetchedWeatherAddsItsRows() {
        // a live stream without assets is known, so Home fetches the weather and the met videos only
        SharedResources.newInstance().setwLivestream(new WLivestream());
        MainActivity activity = activities.start(MainActivity.class).get();
        RecyclerView rows = homeRows(activity);
        // Waits for both a row of type 0 and the met video items, so the later live stream fetch
        // comes after the weather rows exist.
        TestSupport.waitFor("the weather rows and the met videos", () -> viewTypes(rows).contains(0)
                && SharedResources.newInstance().getMetVideoItems() != null);
        new LiveStreamInteractor(activity).fetchLiveStream();
        // The live stream row must appear in the same RecyclerView that already shows the weather
        // rows.
        TestSupport.waitFor("the live stream row", () -> viewTypes(rows).contains(6));
    }
}
