package com.belnotra.weather.app.DIAPlayer;

import static com.belnotra.weather.app.TestSupport.boundRow;
import static com.belnotra.weather.app.TestSupport.homeRows;
import static com.belnotra.weather.app.TestSupport.viewTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.view.activities.HLSPlayerActivity;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/** A play tap on Home reaches the player: the stream URL, the fallback after an ad error, the pre-roll counter. */
@RunWith(RobolectricTestRunner.class)
public class HLSPlayerFragmentTest {

    @ClassRule
    public static ExternalResource server = TestSupport.standInServer();

    @Before
    public void fresh() throws Exception {
        TestSupport.freshSharedResources();
    }

    @Test
    public void aPlayTapReachesThePlayerAndThePreRollFollowsTheCounter() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = homeRows(activity);
        TestSupport.waitFor("the live stream and banner rows", () -> viewTypes(rows).containsAll(List.of(6, 7)));
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.drawer_forecast_option));
        SharedPrefUtils prefs = new SharedPrefUtils(activity);

        // Live stream: no pre-roll counting; when the ad service fails, the stream itself plays.
        boundRow(rows, 6).findViewById(R.id.playIconImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HLSPlayerFragment player = (HLSPlayerFragment) home.getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT);
        assertEquals("http://127.0.0.1:18080/media/kstn-live.m3u8", player.requireArguments().getString("stream_url"));
        adsOf(player).onAdError(null);
        PlayerView view = player.requireView().findViewById(R.id.videoView);
        assertEquals("http://127.0.0.1:18080/media/kstn-live.m3u8", view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(0, prefs.getInt(WeatherAppConstants.PRE_ROLL_COUNT));

        // Headline video: the first play gets a pre-roll, then one play in AD_FREQUENCY_MAX_ENGAGE (3).
        boundRow(rows, 7).findViewById(R.id.imageViewPlayIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        player = (HLSPlayerFragment) home.getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT);
        assertEquals("http://127.0.0.1:18080/media/hl-storm-video.m3u8", player.requireArguments().getString("stream_url"));
        assertEquals(1, prefs.getInt(WeatherAppConstants.PRE_ROLL_COUNT));
        Method preRoll = HLSAdsWrapper.class.getDeclaredMethod("buildIMAAdsRequest");
        preRoll.setAccessible(true);
        assertNull(preRoll.invoke(adsOf(player)));
        assertNull(preRoll.invoke(adsOf(player)));
        assertEquals("http://127.0.0.1:18080/ads/vast?iu=/0000/standin/weather", ((AdsRequest) preRoll.invoke(adsOf(player))).getAdTagUrl());
        assertEquals(4, prefs.getInt(WeatherAppConstants.PRE_ROLL_COUNT));
    }

    @Test
    public void theHourAndWeekRowsPlayThroughThePlayerActivity() {
        // The extras as HourAdapter and NextTenDaysAdapter put them: the stream URL as a Uri.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HLSPlayerActivity.class);
        intent.putExtra("asset_key", "");
        intent.putExtra("dai_ad_tag", "");
        intent.putExtra("stream_url", Uri.parse("http://127.0.0.1:18080/media/hl-storm-video.m3u8"));
        intent.putExtra("dai_event_label", "");
        HLSPlayerActivity activity = Robolectric.buildActivity(HLSPlayerActivity.class, intent).setup().get();
        Fragment player = activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
        assertEquals("http://127.0.0.1:18080/media/hl-storm-video.m3u8", player.requireArguments().getString("stream_url"));
        assertEquals("", player.requireArguments().getString(WeatherAppConstants.DAI_LIVESTREAM_ASSETKEY));
    }

    private static HLSAdsWrapper adsOf(HLSPlayerFragment player) throws Exception {
        Field ads = HLSPlayerFragment.class.getDeclaredField("hlsAdsWrapper");
        ads.setAccessible(true);
        return (HLSAdsWrapper) ads.get(player);
    }
}
