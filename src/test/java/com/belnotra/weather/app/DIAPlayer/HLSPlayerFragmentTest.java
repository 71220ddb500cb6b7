/*
 * Drives HLSPlayerFragment through the real activities under Robolectric, with the server from
 * TestSupport.standInServer() started once for the class and TestSupport.freshSharedResources()
 * run before each test. Two tests start from MainActivity and tap a play icon, on a Home row and
 * then on an hour row. They check the stream URL, the fallback to the plain stream after an ad
 * error and the PRE_ROLL_COUNT kept in SharedPrefUtils. The other tests open HLSPlayerActivity
 * directly and feed the fragment's private HLSAdsWrapper fake IMA managers, cue points and events
 * built with java.lang.reflect.Proxy. They then check seeks, the resume position, audio focus and
 * both arrival orders of the managers. Private members are reached by reflection through their
 * names as strings, so renaming them breaks these tests only at run time.
 */
package com.belnotra.weather.app.DIAPlayer;

import static com.belnotra.weather.app.TestSupport.boundRow;
import static com.belnotra.weather.app.TestSupport.homeRows;
import static com.belnotra.weather.app.TestSupport.viewTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.adapters.HourAdapter;
import com.belnotra.weather.app.model.wxheadline.WxBaseHeadLine;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.view.activities.HLSPlayerActivity;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import standin.StandInServer;

/** A play tap on Home or on an hour row reaches the player: the stream URL, the fallback after an ad error, the pre-roll counter; the DAI
 * stream's seeks and bookmarks, and the audio focus. */
@RunWith(RobolectricTestRunner.class)
public class HLSPlayerFragmentTest {

    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    @ClassRule
    public static ExternalResource server = TestSupport.standInServer();

    @Before
    public void fresh() throws Exception {
        TestSupport.freshSharedResources();
    }

    @Test
    public void aPlayTapReachesThePlayerAndThePreRollFollowsTheCounter() throws Exception {
        MainActivity activity = activities.start(MainActivity.class).get();
        RecyclerView rows = homeRows(activity);
        // The clicks below bind rows of view types 6 and 7, so both must be among the Home rows
        // before the test goes on.
        TestSupport.waitFor("the live stream and banner rows", () -> viewTypes(rows).containsAll(List.of(6, 7)));
        // The Home fragment is found by the drawer option's string used as its tag, and the player
        // is looked up in its child fragment manager.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.drawer_forecast_option));
        SharedPrefUtils prefs = new SharedPrefUtils(activity);

        // Live stream: no pre-roll counting; when the ad service fails, the stream itself plays.
        boundRow(rows, 6).findViewById(R.id.playIconImageView).performClick();
        // Idling the main looper runs the work the click posted, so the player fragment can then
        // be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        HLSPlayerFragment player = (HLSPlayerFragment) home.getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT);
        assertEquals("http://127.0.0.1:18080/media/kstn-live.m3u8", player.requireArguments().getString("stream_url"));
        // onAdError(null) takes the ad-failure path. Afterwards the player's current media item
        // must be the stream URL itself.
        adsOf(player).onAdError(null);
        PlayerView view = player.requireView().findViewById(R.id.videoView);
        assertEquals("http://127.0.0.1:18080/media/kstn-live.m3u8", view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(0, prefs.getInt(WeatherAppConstants.PRE_ROLL_COUNT));

        // Headline video: the first play gets a pre-roll, then one play in AD_FREQUENCY_MAX_ENGAGE (3).
        boundRow(rows, 7).findViewById(R.id.imageViewPlayIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        player = (HLSPlayerFragment) home.getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT);
        assertEquals("http://127.0.0.1:18080/media/hl-storm-video.m3u8", player.requireArguments().getString("stream_url"));
        // The tap on the headline row moved the counter from 0 to 1.
        assertEquals(1, prefs.getInt(WeatherAppConstants.PRE_ROLL_COUNT));
        // buildIMAAdsRequest is private and is looked up by name.
        Method preRoll = HLSAdsWrapper.class.getDeclaredMethod("buildIMAAdsRequest");
        preRoll.setAccessible(true);
        // Three calls take the counter from 1 to 4. The first two build no request and the third
        // builds the VAST request, which matches a pre-roll on the first play and then on one play
        // in three.
        assertNull(preRoll.invoke(adsOf(player)));
        assertNull(preRoll.invoke(adsOf(player)));
        assertEquals("http://127.0.0.1:18080/ads/vast?iu=/0000/standin/weather", ((AdsRequest) preRoll.invoke(adsOf(player))).getAdTagUrl());
        assertEquals(4, prefs.getInt(WeatherAppConstants.PRE_ROLL_COUNT));
    }

    @Test
    public void theHourRowsPlayThroughThePlayerActivity() {
        MainActivity activity = activities.start(MainActivity.class).get();
        SharedResources shared = SharedResources.newInstance();
        // Both the hourly forecast and the headline must be loaded before the headline's start
        // time can be moved onto an hour row.
        TestSupport.waitFor("the hours and the video headline", () -> !WeatherDataPresenter.newInstance().getHourlies().isEmpty() && shared.getHighestPriorityHeadline() != null);
        // The video started an hour ago, before the listed hours; at tomorrow noon an hour row carries it.
        ((WxBaseHeadLine) shared.getHighestPriorityHeadline()).setStartTime(DateTime.now().plusDays(1).withTime(12, 0, 0, 0));
        // The event and the idle that follows bring up tomorrow's hours, where the moved noon
        // start time falls.
        activity.handleEvent(UiEvent.SHOW_TOMORROW_LIST, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView hours = activity.findViewById(R.id.view_hourly_list);
        HourAdapter adapter = (HourAdapter) hours.getAdapter();
        View play = null;
        // Rows are bound into fresh holders one by one rather than read from the laid-out list, so
        // rows off screen are reached too. The loop stops only at the first row whose play icon is
        // visible.
        for (int row = 0; play == null || play.getVisibility() != View.VISIBLE; row++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(hours, 0);
            adapter.bindViewHolder(holder, row);
            play = holder.itemView.findViewById(R.id.imageViewPlayIcon);
        }

        play.performClick();
        // The hour row's tap starts HLSPlayerActivity. The recorded intent is then started through
        // the rule.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HLSPlayerActivity.class.getName(), intent.getComponent().getClassName());
        HLSPlayerActivity playerActivity = activities.start(HLSPlayerActivity.class, intent).get();
        Fragment player = playerActivity.getSupportFragmentManager().findFragmentById(R.id.player_container);
        // The stream URL reaches the fragment's arguments unchanged through the intent.
        assertEquals("http://127.0.0.1:18080/media/hl-storm-video.m3u8", player.requireArguments().getString("stream_url"));
        assertEquals("", player.requireArguments().getString(WeatherAppConstants.DAI_LIVESTREAM_ASSETKEY));
    }

    @Test
    public void theFocusTakenOnResumeIsAbandonedOnPause() {
        ActivityController<HLSPlayerActivity> controller = playerActivity();
        ShadowAudioManager audio = shadowOf(controller.get().getSystemService(AudioManager.class));
        // The last focus request ShadowAudioManager recorded once the activity was started.
        AudioFocusRequest taken = audio.getLastAudioFocusRequest().audioFocusRequest;
        controller.pause();
        // assertSame checks identity: pause must abandon the very request object taken earlier,
        // not an equal one.
        assertSame(taken, audio.getLastAbandonedAudioFocusRequest());
    }

    /** A DAI stream whose one ad break, from 30 s to 40 s of stream time, is unplayed; content time is stream time. */
    @Test
    public void aSeekPastAnUnplayedBreakSnapsBackToItsStart() throws Exception {
        HLSPlayerFragment player = playerOf(playerActivity());
        // The single break runs from 30 000 ms to 40 000 ms and is unplayed. Methods missing from
        // the map return null.
        CuePoint adBreak = fake(CuePoint.class, Map.of("getStartTimeMs", a -> 30_000L, "getEndTimeMs", a -> 40_000L, "isPlayed", a -> false));
        // A load event with a null AdsManager and a StreamManager is a DAI stream load. The
        // previous cue point is the break for any stream time of 30 000 or more.
        adsOf(player).onAdsManagerLoaded(loaded(null, fake(StreamManager.class, Map.of(
                "getPreviousCuePointForStreamTimeMs", a -> (Long) a[0] >= 30_000L ? adBreak : null,
                "getStreamTimeMsForContentTimeMs", a -> a[0],
                "getContentTimeMsForStreamTimeMs", a -> a[0]))));
        PlayerView view = player.requireView().findViewById(R.id.videoView);
        // Content 90 000 maps to stream 90 000, whose previous cue point is the unplayed break, so
        // the seek lands on the break's start, 30 000.
        view.getPlayer().seekTo(90_000);
        assertEquals(30_000, view.getPlayer().getCurrentPosition());
    }

    /** Before and after the restart the stream opens with a 10-second ad break: content time is stream time less 10 s. */
    @Test
    public void aRestartedStreamResumesWhereItWasPaused() throws Exception {
        ActivityController<HLSPlayerActivity> controller = playerActivity();
        HLSPlayerFragment player = playerOf(controller);
        // Both loads use this mapping: stream 25 000 is content 15 000, and content 15 000 is
        // stream 25 000 again.
        Map<String, Function<Object[], Object>> afterPreRoll = Map.of(
                "getStreamTimeMsForContentTimeMs", a -> (Long) a[0] + 10_000L,
                "getContentTimeMsForStreamTimeMs", a -> (Long) a[0] - 10_000L);
        adsOf(player).onAdsManagerLoaded(loaded(null, fake(StreamManager.class, afterPreRoll)));
        PlayerView view = player.requireView().findViewById(R.id.videoView);
        view.getPlayer().seekTo(25_000);
        controller.pause();

        // After the restart, a fresh manager with the same mapping and the loadUrl below must
        // bring the position back to the paused 25 000.
        player.restartVideo();
        adsOf(player).onAdsManagerLoaded(loaded(null, fake(StreamManager.class, afterPreRoll)));
        // The VideoStreamPlayer comes from the wrapper's private factory method, and loadUrl is
        // called as the IMA SDK calls it, with a null subtitle list.
        streamPlayerOf(adsOf(player)).loadUrl(StandInServer.base() + "/media/hl-storm-video.m3u8", null);
        assertEquals(25_000, view.getPlayer().getCurrentPosition());
    }

    @Test
    public void thePreRollAndTheStreamKeepTheirManagersInEitherOrder() throws Exception {
        HLSPlayerFragment player = playerOf(playerActivity());
        // Only content time is answered, as stream time plus 5 000 ms, so stream time 0 gives the
        // 5 000 expected below.
        Map<String, Function<Object[], Object>> shifted = Map.of("getContentTimeMsForStreamTimeMs", a -> (Long) a[0] + 5_000L);
        // Each pass restarts the video and reads the wrapper again, then delivers the pre-roll and
        // stream managers in one order or the other.
        for (boolean preRollFirst : new boolean[] {true, false}) {
            player.restartVideo();
            HLSAdsWrapper ads = adsOf(player);
            List<String> preRollCalls = new ArrayList<>();
            // A recording AdsManager that logs each method name and returns null. Only methods
            // that return an object or void can be called on it safely.
            AdsManager preRoll = (AdsManager) Proxy.newProxyInstance(AdsManager.class.getClassLoader(), new Class<?>[] {AdsManager.class},
                    (proxy, method, args) -> {
                        preRollCalls.add(method.getName());
                        return null;
                    });
            AdsManagerLoadedEvent preRollLoaded = loaded(preRoll, null);
            AdsManagerLoadedEvent streamLoaded = loaded(null, fake(StreamManager.class, shifted));
            ads.onAdsManagerLoaded(preRollFirst ? preRollLoaded : streamLoaded);
            ads.onAdsManagerLoaded(preRollFirst ? streamLoaded : preRollLoaded);

            // A LOADED ad event must start the pre-roll manager whichever manager arrived first,
            // while the stream manager still answers content time.
            ads.onAdEvent(fake(AdEvent.class, Map.of("getType", a -> AdEvent.AdEventType.LOADED)));
            assertTrue("pre-roll first: " + preRollFirst, preRollCalls.contains("start"));
            // A delta of 0 requires exactly 0 + 5 000 from the shifted mapping.
            assertEquals("pre-roll first: " + preRollFirst, 5_000, ads.getContentTime(), 0);
        }
    }

    private ActivityController<HLSPlayerActivity> playerActivity() {
        // Opens the player without MainActivity, with stream_url given as a Uri extra for the
        // server's video and the ASSET_KEY extra set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HLSPlayerActivity.class)
                .putExtra(WeatherAppConstants.ASSET_KEY, "")
                .putExtra("stream_url", Uri.parse(StandInServer.base() + "/media/hl-storm-video.m3u8"));
        return activities.start(HLSPlayerActivity.class, intent);
    }

    private static HLSPlayerFragment playerOf(ActivityController<HLSPlayerActivity> controller) {
        return (HLSPlayerFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.player_container);
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, Map<String, Function<Object[], Object>> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> answers.containsKey(method.getName()) ? answers.get(method.getName()).apply(args) : null);
    }

    private static AdsManagerLoadedEvent loaded(AdsManager adsManager, StreamManager streamManager) {
        // Builds an event whose two getters return the managers given, null included.
        return fake(AdsManagerLoadedEvent.class, Map.of("getAdsManager", a -> adsManager, "getStreamManager", a -> streamManager));
    }

    private static VideoStreamPlayer streamPlayerOf(HLSAdsWrapper ads) throws Exception {
        Method create = HLSAdsWrapper.class.getDeclaredMethod("createVideoStreamPlayer");
        create.setAccessible(true);
        return (VideoStreamPlayer) create.invoke(ads);
    }

    private static HLSAdsWrapper adsOf(HLSPlayerFragment player) throws Exception {
        // The private hlsAdsWrapper field is read fresh on each call, so after restartVideo
        // callers get whatever object the field then holds.
        Field ads = HLSPlayerFragment.class.getDeclaredField("hlsAdsWrapper");
        ads.setAccessible(true);
        return (HLSAdsWrapper) ads.get(player);
    }
}
