/*
 * Shows a full-screen splash layout and, half a second after each resume, routes the user onward:
 * to onboarding on a first run with network, to the main screen on later runs with network, or to
 * a soft-landing screen when the network is down. Before routing it resets the pre-roll counter,
 * asks for the location dialog to be shown, and sends the current location to the push service.
 * onPause cancels a pending launch, so routing only happens while the splash is in front.
 */
package com.belnotra.weather.app.view.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.CarnivalPushManager;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.SharedPrefUtils;

/**
 * It is a splash screen following after which the
 * weather data will be received
 */
public class SplashActivity extends Activity {

    /**
     * Created during instance setup on the main thread, so posted runnables run on the main
     * looper.
     */
    private final Handler handler = new Handler();

    /**
     * Kept in one field so that removeCallbacks in onPause matches the exact object posted in
     * onResume.
     */
    private final Runnable launchHomeScreen = this::launchHomeScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call comes
        // before the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Phones are locked to portrait, while tablets keep free rotation.
        if (!WeatherUtility.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
    }

    private void launchHomeScreen() {
        new SharedPrefUtils(SplashActivity.this).putInt(WeatherAppConstants.PRE_ROLL_COUNT, 0);
        SharedResources.newInstance().setLocationDialogToBeShown(true);
        CarnivalPushManager.sendLocationToCarnival(CustomLocationManager.getInstance().getCurrentLocation());
        SharedPreferences prefs = this.getSharedPreferences(
                this.getPackageName(), Context.MODE_PRIVATE);

        // check the network connectivity
        // show the soft landing screen when there is no network
        // else launch the main activity
        if (WeatherUtility.isNetworkAvailable()) {
            // "FirstRun" defaults to true when absent, so a fresh install goes to onboarding. This
            // class only reads the flag.
            if (prefs.getBoolean("FirstRun", true)) {
                Intent navigateToBoarding = new Intent(this, OnBoardingActivity.class);
                this.startActivity(navigateToBoarding);
                finish();
            } else {
                WeatherAppApplication.getApplication().savePushToken();
                CarnivalPushManager.subscribeMetUpdate(null);
                Intent toMainActivity = new Intent(this, MainActivity.class);
                // CLEAR_TOP with NEW_TASK makes MainActivity the root of a fresh stack instead of
                // stacking it above older screens.
                toMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(toMainActivity);
                finish();
            }
        } else {
            Intent softLandingIntent = new Intent(this, SoftLandingActivity.class);
            softLandingIntent.putExtra("SoftLandingMode", WeatherAppConstants.SOFT_LANDING_MODE_NETWORK);
            softLandingIntent.putExtra("navigationSource", true);
            this.startActivityForResult(softLandingIntent, WeatherAppConstants.ACTIVITY_REQ_CODE_FOR_SOFT_LANDING);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The splash stays up at least 500 ms on every resume, and each branch of launchHomeScreen
        // then finishes this activity. onPause cancels a launch still pending.
        handler.postDelayed(launchHomeScreen, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(launchHomeScreen);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
