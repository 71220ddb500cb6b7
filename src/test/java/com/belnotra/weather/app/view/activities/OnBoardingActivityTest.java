/*
 * Runs the first-launch flow twice: splash screen, notification step, location step with its map,
 * then MainActivity. The first pass denies both permissions and expects only the default marker.
 * The second pass first clears the package preferences so the app counts as new, then grants both
 * permissions and expects the current-location circle and marker. Permission requests are answered
 * by hand from the request intent the activity started. After each pass FirstRun is false and the
 * splash goes straight to MainActivity.
 */
package com.belnotra.weather.app.view.activities;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.view.customViews.Circle;
import com.belronor.mapsdk.map.WSIMap;
import com.belronor.mapsdk.map.WSIMapView;
import com.belronor.mapsdk.markers.WSIMarkerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    /**
     * Extra keys for the requested permission names and their grant results; answer reads the
     * first from the request and puts both into the reply.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file named after the package, where assertEndsInMain reads FirstRun and
     * which the second pass clears.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Test
    public void denyingOrGrantingEndsInMainAndTheNextLaunchSkipsOnboarding() {
        // Denied: the notification step goes on, the location step opens the main screen.
        Activity onboarding = activities.start(OnBoardingActivity.class, launchSplash()).get();
        WSIMap map = locationStep(onboarding, PERMISSION_DENIED);
        WSIMarkerView marker = map.getMarkers().get(0);
        assertEquals("Default", marker.getTitle());
        assertEquals(39.1, marker.getPosition().getLatitude(), 1e-9);
        assertEquals(-94.58, marker.getPosition().getLongitude(), 1e-9);
        onboarding.findViewById(R.id.buttonEnableLocation).performClick();
        // Denying location still finishes onboarding and opens MainActivity.
        answer(onboarding, Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_DENIED);
        assertEndsInMain(onboarding);
        // A fresh splash launch now goes directly to MainActivity because onboarding has been
        // completed.
        assertEquals(MainActivity.class.getName(), launchSplash().getComponent().getClassName());

        // Granted, as a new user: the current-location circle and marker, then the main screen.
        prefs.edit().clear().commit();
        // The preferences were cleared just before this, so FirstRun is absent again and the
        // splash routes to onboarding as it would for a new user.
        onboarding = activities.start(OnBoardingActivity.class, launchSplash()).get();
        map = locationStep(onboarding, PERMISSION_GRANTED);
        onboarding.findViewById(R.id.buttonEnableLocation).performClick();
        answer(onboarding, Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_GRANTED);
        // After the location grant the Circle's angle must be exactly 360, with zero tolerance.
        assertEquals(360f, ((Circle) onboarding.findViewById(R.id.circle)).getAngle(), 0f);
        assertEquals("Current", map.getMarkers().get(1).getTitle());
        // This pass finishes only after the camera move and a pause, so the test polls isFinishing
        // instead of asserting at once.
        TestSupport.waitFor("the camera and the pause after it", onboarding::isFinishing);
        assertEndsInMain(onboarding);
        assertEquals(MainActivity.class.getName(), launchSplash().getComponent().getClassName());
    }

    /** Starts the launcher's activity and lets its 500 ms pass; returns what it started. */
    private Intent launchSplash() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = activities.start(SplashActivity.class, launch).get();
        // Advances the looper clock by 500 ms so the splash's timed start runs; without this no
        // started activity would be recorded.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Answers the notification step, which moves on to the location step; returns its map once ready. */
    private WSIMap locationStep(Activity onboarding, int answer) {
        onboarding.findViewById(R.id.buttonEA).performClick();
        answer(onboarding, Manifest.permission.POST_NOTIFICATIONS, answer);
        WSIMapView mapView = onboarding.findViewById(R.id.map_view);
        // The map comes up asynchronously, so the test polls until it holds its first marker.
        TestSupport.waitFor("the map's default marker", () -> !mapView.getWSIMap().getMarkers().isEmpty());
        return mapView.getWSIMap();
    }

    /** The host's answer to the permission request the activity made, as the system hands it back. */
    private void answer(Activity activity, String permission, int result) {
        // Takes the permission request the activity started for a result and checks that its first
        // requested name is the expected permission.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PERMISSION_NAMES);
        assertEquals(permission, names[0]);
        // Granting in the shadow application as well makes later permission checks agree with the
        // result that is reported back.
        if (result == PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(permission);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, new int[]{result}));
        // Idles so the activity's result handling, and any work it posts, has run before the
        // caller checks anything.
        shadowOf(getMainLooper()).idle();
    }

    private void assertEndsInMain(Activity onboarding) {
        assertTrue(onboarding.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        // FirstRun must have been written as false; the default of true applies only when the key
        // is absent.
        assertFalse(prefs.getBoolean("FirstRun", true));
    }
}
