/*
 * Builds the player fragment from the starting intent's extras only on first creation. After
 * recreation the fragment manager restores the fragment instead. Between onStart and onStop the
 * activity listens on the default EventBus, and only a PLAYKIT_FRAGMENT_CLOSE ScreenMode ends it.
 */
package com.belnotra.weather.app.view.activities;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.ScreenMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Plays a headline video full screen in an HLSPlayerFragment. Extras: "asset_key", "dai_ad_tag",
 * "stream_url" (a Uri), "dai_event_label" and, optionally, "ad_url". The player's close button
 * ends the activity.
 */
public class HLSPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hls_player);
        // Skipping this step when state is restored keeps a second fragment from being placed over
        // the restored one.
        if (savedInstanceState == null) {
            // The "stream_url" extra must be present, or streamUrl.toString() throws a
            // NullPointerException.
            Uri streamUrl = getIntent().getParcelableExtra("stream_url");
            HLSPlayerFragment fragment = HLSPlayerFragment.newInstance(
                    getIntent().getStringExtra(WeatherAppConstants.ASSET_KEY),
                    getIntent().getStringExtra("dai_ad_tag"),
                    streamUrl.toString(),
                    getIntent().getStringExtra("dai_event_label"),
                    "", null, false, false,
                    getIntent().getStringExtra("ad_url"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.player_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairing register here with unregister in onStop keeps one registration at a time, since
        // EventBus rejects registering the same subscriber twice. Close events are handled only
        // while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no thread mode given, the handler runs on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(ScreenMode screenMode) {
        if (screenMode == ScreenMode.PLAYKIT_FRAGMENT_CLOSE) {
            finish();
        }
    }
}
