/*
 * Checks where the splash screen sends the user. Each launch uses the package's launcher intent
 * and then advances the main looper by 500 ms, after which the splash must be finishing and must
 * have started exactly the next screen. The next screen depends on shared state that the first
 * test changes between launches: with no active network it is the soft landing screen, with a
 * network it is onboarding, and once the FirstRun preference is false it is the main screen. The
 * second test stops the splash before its delay runs out and checks that a later resume starts the
 * next screen once.
 */
package com.belnotra.weather.app.view.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.common.WeatherAppApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Every activity in these tests is started through this TestSupport rule, whose start method
     * returns a Robolectric ActivityController.
     */
    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    @Rule
    public ExternalResource server = TestSupport.standInServer();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartsAndSplashRoutesToSoftLandingOnboardingOrMain() {
        // The host created the app from the manifest, and its onCreate parsed the shipped config.
        WeatherAppApplication application = WeatherAppApplication.getInstance();
        // The application's onCreate has already run by this point, so the getters below read
        // values it loaded from its config.
        assertEquals(app, application);
        assertEquals(39.0997, application.getDefaultLat(), 1e-9);
        assertFalse(application.getMenuNew().isEmpty());
        assertFalse(application.getRadarLayer().isEmpty());
        assertEquals("http://127.0.0.1:18080/pha/", application.getStormpins().getApiEndpoint());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network stands for no connection, which makes the splash pick the soft
        // landing route.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent next = launchAndRoute();
        assertEquals(SoftLandingActivity.class.getName(), next.getComponent().getClassName());
        // The mode extra defaults to 0 when absent, so this fails both when the extra is missing
        // and when it has the wrong value.
        assertEquals(2, next.getIntExtra("SoftLandingMode", 0));
        assertTrue(next.getBooleanExtra("navigationSource", false));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // FirstRun has not been written yet at this point, so a connected launch goes to
        // onboarding.
        assertEquals(OnBoardingActivity.class.getName(), launchAndRoute().getComponent().getClassName());

        // The write uses commit() rather than apply() so it is finished before the next launch
        // reads it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("FirstRun", false).commit();
        next = launchAndRoute();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // This is an exact match, so the intent may carry no flags other than these two.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    @Test
    public void leavingTheSplashCancelsItsLaunchAndReturningLaunchesOnce() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> controller = activities.start(SplashActivity.class, launch);
        // The activity is paused and stopped right away, before the 500 ms delay can run out.
        controller.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // The delay has passed while the activity was stopped, yet nothing was started.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Coming back must schedule the route again, and it must run once after another 500 ms.
        controller.restart().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(OnBoardingActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second null here
        // shows that only one start happened.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /** Starts the launcher's activity as the host does and lets its 500 ms pass; returns what it started. */
    private Intent launchAndRoute() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = activities.start(SplashActivity.class, launch).get();
        // Nothing is started before the looper advances, so the route depends on the delay and not
        // on onCreate.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }
}
